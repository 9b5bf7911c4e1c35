import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

import com.dorbevel.utils.wrputils.UtilDb;
import com.dorbevel.utils.wrputils.WrpCsv;
import com.dorbevel.utils.wrputils.WrpValidateCsv;
import com.dorbevel.utils.wrputils.WrpZipCode;

/**
 * Validates each line of a CSV file against the rules and zip codes in the database that UtilDb
 * names, and prints its status, messages and normalized line.
 * Usage: ValidateCsv file.csv [header line]
 */
public class ValidateCsv {
	public static void main(String[] args) throws Exception {
		UtilDb db = new UtilDb();
		WrpValidateCsv val = new WrpValidateCsv();
		val.loadRules(db.executeQuery("Call GetWrpValidationRules"));
		val.setZipCodes(new WrpZipCode(db));
		String header = args.length > 1 ? args[1] : null;
		val.setHeaderLine(header);

		BufferedReader in = new BufferedReader(new FileReader(args[0]));
		int lineNo = 0;
		String line;
		while ((line = in.readLine()) != null) {
			val.setCsv(new WrpCsv(line));
			// Pre-increment numbers lines from 1, which the header check in the status line below
			// relies on.
			int ret = val.validate(++lineNo);
			if (ret < 0) {
				System.out.println("The rules do not compile:");
			} else {
				// The header line's status is what validate returns; other lines' is getStat
				int stat = (lineNo == 1 && header != null) ? ret : val.getStat();
				System.out.println("Line " + lineNo + ": " + WrpValidateCsv.recStat(stat));
			}
			Vector<String> msgs = val.getErrMsgs();
			for (String msg : msgs) {
				// Entries starting with "Line " repeat the line number already printed, and empty
				// entries carry nothing.
				if (msg.length() > 0 && !msg.startsWith("Line ")) {
					System.out.println("    " + msg.trim());
				}
			}
			// The rules are loaded once, so after a compile failure's messages every later line
			// would fail alike.
			if (ret < 0) {
				break;
			}
			System.out.println("    normalized: " + val.getNormString());
		}
		in.close();
		db.close();
	}
}
