package com.dorbevel.utils.wrputils;

import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class WrpValidateCsv {
	// Data types
	public static final int TYPE_STR 		= 1;
	public static final int TYPE_INT 		= 2;
	public static final int TYPE_FLT 		= 3;
	public static final int TYPE_BOOL		= 4;
	public static final int TYPE_ERR 		= -3;
	
	// Map Field values
	public static final int MAP_REC 		= 0;
	public static final int MAP_NFLDS 		= -1;
	public static final int MAP_ERR 		= -2;
	
	// Record status values
	public static final int REC_GOOD 		= 0;
	public static final int REC_WARN		= 1;
	public static final int REC_FUZZY		= 2;
	public static final int REC_BAD			= 3;
	public static final int REC_NONE		= 4;
	public static final int REC_ERROR 		= -1;
	
	// Errors
	public static final String UNKNOWN		= "**Unknown**";
	
	// CSV Record data
	public WrpCsv csv					= null;
	public boolean trimall				= true;		// Trim fields by default
	public WrpPattern patt				= null;
	
	// Validation rule data
	public Vector<ValidationRule> rules	= null;
	public Vector<String> normalized	= new Vector<String>();
	public String normString			= null;
	
	private int csvLine 				= -1;
	private int prevErr					= -1;
	
	private String headerLine			= null;
	private WrpCsv headerCsv			= null;
	
	// Rule execution variables
	protected Vector<GoToLoc>					labels 			= null;
	protected Vector<Variable>					variables	 	= null;
	protected Vector<Variable>					maps 			= null;
	protected Vector<Variable>					literals 		= null;
	protected int 								compileErrors 	= -1;
	Vector<String> errMsgs 			= null;
	protected int lastseq 			= -1;
	protected WrpZipCode zipCodes	= null;
	
	PrintStream prtLog				= null;
	
	protected int runFlg 			= 0;
	protected int runErrors 		= -1;
	protected int runTot 			= 0;
	
	protected int IC				= -1;				// Current instruction
	protected int Stat				= -1;
	
	protected int breakpt			= -1;

	// Constructor
	public WrpValidateCsv() {
		csv = new WrpCsv();
		patt = new WrpPattern();
		rules = new Vector<ValidationRule>();
	}
	
	// Alternate constructor
	public WrpValidateCsv(Vector<ValidationRule> rules) {
		this();
		setRules(rules);
	}
	
	// Constructor which loads rules and CSV record and remembers line number
	// Also compiles the rules and validates the record
	public WrpValidateCsv(Vector<ValidationRule> rules, int csvLine, WrpCsv csv) {
		this();
		
		validate(rules, csvLine, csv);
	}
	
	// Returns a new ValidationRule object with default values.
	public ValidationRule newRule() {
		return new ValidationRule();
	}
	
	// Sets the CSV record to validate
	public void setCsv(WrpCsv csv) {
		this.csv = csv;
		// Resetting prevErr makes the next error print a fresh record header.
		prevErr = -1;
	}
	
	public WrpCsv getCsv() {
		return csv;
	}
	
	// Sets the line number of the CSV record to display in error messages
	public void setCsvLine(int csvLine) {
		this.csvLine = csvLine;
		prevErr = -1;
	}
	
	public String getHeaderLine() {
		return headerLine;
	}
	
	public void setHeaderLine(String headerLine) {
		this.headerLine = headerLine;
		// validateHeader parses the new header on its next use
		this.headerCsv = null;
	}
	
	public int getStat() {
		return Stat;
	}
	
	// Loads a list of ValidationRule records for rule execution and error message logging.
	// Clears the labels so the rules are compiled again before use.
	public void setRules(Vector<ValidationRule> rules) {
		this.rules = rules;
		// Setting labels to null marks the rules uncompiled, so validate/executeRules compile them
		// before the next run.
		labels = null;
	}
	
	// Sets the zip code list used by the zip commands
	public void setZipCodes(WrpZipCode zc) {
		zipCodes = zc;
	}
	
	public void setLog(PrintStream log) {
		prtLog = log;
	}
	
	// Returns the normalized value vector
	public Vector<String> getNormalized() {
		return normalized;
	}
	
	// Returns the normalized value vector in comma-quote format
	public String getNormString() {
		return normString;
	}
	
	// Returns the number of errors found during compilation
	public int numErrors() {
		return compileErrors;
	}
	
	// Returns the error messages
	public Vector<String> getErrMsgs() {
		return errMsgs;
	}
	
	/**
	 * setErrMsgs
	 * -- Sets the error message list
	 */
	public void setErrMsgs(Vector<String> msgs) {
		errMsgs = msgs;
		
		return;
	}
	
	/**
	 * getCompileErrors
	 * -- Returns the number of errors found during compilation
	 */
	public int getCompileErrors() {
		return compileErrors;
	}
	
	/**
	 * getRunErrors()
	 * -- Returns the number of errors logged during a execution
	 */
	public int getRunErrors() {
		return runErrors;
	}
	
	/**
	 * getRunTot()
	 * -- Returns the number of errors found during all executions of this object
	 */
	public int getRunTot() {
		return runTot;
	}
	
	/**************************************************************************
	 * 
	 * loadRules
	 * -- Loads a vector of ValidationRule records from the passed result set.  
	 * 
	 */
	public void loadRules(ResultSet rs) throws SQLException {
		rules = new Vector<ValidationRule>();
		
		while (rs.next()) {
			ValidationRule rule = new ValidationRule();
			
			int n = rs.getInt("id");
			rule.setId(n);
			
			n = rs.getInt("seq");
			rule.setSeq(n);
			
			String s = rs.getString("label");
			if (s != null) rule.setLabel(s);
			
			s = rs.getString("invar");
			if (s != null) rule.setInVar(s);
			
			s = rs.getString("cmd");
			if (s != null) rule.setCmd(s);
			
			s = rs.getString("arg1");
			if (s != null) rule.setArg1(s);
			
			s = rs.getString("arg2");
			if (s != null) rule.setArg2(s);
			
			s = rs.getString("outvar");
			if (s != null) rule.setOutVar(s);
			
			s = rs.getString("result");
			if (s != null) rule.setResult(s);
			
			s = rs.getString("msg");
			if (s != null) rule.setMsg(s);
			
			s = rs.getString("goto");
			if (s != null) rule.setGoTo(s);
			
			s = rs.getString("comment");
			if (s != null) rule.setComment(s);
			
			rules.add(rule);
		}
	}
	
	public Vector<ValidationRule> getRules() {
		return rules;
	}
	
	// Adds a rule; the rules are compiled again before the next use
	public void addRule(ValidationRule rule) {
		rules.add(rule);
		labels = null;
	}
	
	public int getNumberRules() {
		return rules.size();
	}
	
	/**
	 * compileRules uses two passes to create labels and variables lists
	 * and then resolve the references
	 * 
	 */
	public int compileRules() {
		// Recompiling rebuilds every table, and runErrors becomes -1 so that logError counts
		// compile errors.
		labels = new Vector<GoToLoc>();
		variables = new Vector<Variable>();
		literals = new Vector<Variable>();
		maps = new Vector<Variable>();
		compileErrors = 0;
		runErrors = -1;
		lastseq = -1;
		
		// The message list is replaced, so earlier run messages are lost when rules are
		// recompiled.
		errMsgs = new Vector<String>();
		
		// First pass stores labels and variables
		for (int i = 0;i < rules.size();i++) {
			firstPass(i);
		}
		
		// Second pass resolves labels and variables
		for (int i = 0;i < rules.size();i++) {
			secondPass(i);
		}
		
		return compileErrors;
	}
	
	/**
	 * 
	 * firstPass()
	 * -- Checks sequence numbers and stores labels, literals,
	 *    declared variables and field maps
	 * 
	 */
	public void firstPass(int ndx) {
		ValidationRule rule = rules.get(ndx);
		
		// Check sequence numbers
		int seq = rule.getSeq();
		if (seq < 0) {
			String msg = "Invalid sequence number (" + seq + ")";
			logError(ndx, msg);
		} else if (seq == lastseq) {
			String msg = "Duplicate sequence numbers (" + seq + ")";
			logError(ndx, msg);
		}
		// Only adjacent rules are compared, so a duplicate seq that is not next in order is not
		// caught.
		lastseq = seq;
		
		// Save label if given
		String lbl = rule.getLabel();
		if (lbl.length() > 0) {
			storeLabel(ndx);
		}
		
		// See if any of the other strings are literal declarations
		String cmd = rule.getCmd().toLowerCase();
		String s = rule.getArg1();
		
		// Arguments are registered as literals in the first pass so that checkSyntax and execution
		// can use the stored locs.
		if (s.length() > 0) {
			int loc = findLiteral(s);
			rule.setArg1Loc(loc);
		}
		
		s = rule.getArg2();
		if (s.length() > 0) {
			int loc = findLiteral(s);
			rule.setArg2Loc(loc);
		}
		
		if (cmd.equals("declare")) {
			declareVariable(ndx);
		}
		
		if (cmd.equals("map")) {
			mapField(ndx);
		}
		
		return;
	}
	
	/**
	 * 
	 * storeLabel() -- creates a new GoToLoc for this rule's label and location
	 * 
	 */
	public void storeLabel(int ndx) {
		ValidationRule rule = rules.get(ndx);
		
		String s = rule.getLabel();
		
		if (s.length() == 0) return;
		
		GoToLoc lbl = new GoToLoc();
		lbl.setName(s);
		
		int n = rule.getSeq();
		lbl.setSeq(n);
		
		lbl.setLoc(ndx);
		
		labels.add(lbl);
		
		return;
	}
	
	/**
	 * declareVariable()
	 * -- Create a non-Field defined variable
	 */
	public void declareVariable(int ndx) {
		ValidationRule rule = rules.get(ndx);
		
		String name = rule.getInVar();
		
		String type = rule.getArg1();
		int n = varType(type);
		
		if (n == WrpValidateCsv.TYPE_ERR) {
			String msg = "Invalid variable type (" + type + ")";
			logError(ndx, msg);
		}
		
		// The duplicate is logged but still added. findVariable returns the first one, so the
		// later declaration is never used.
		int loc = findVariable(name);
		if (loc >= 0) {
			String msg = "Duplicate variable declaration at line " 
					+ ndx + " (" + name + ")";
			logError(ndx, msg);
		}
		
		Variable v = new Variable();
		
		v.setName(name);
		v.setType(n);
		
		String s = rule.getArg2();
		// A non-empty Arg2 gives the initial value, parsed by type. An invalid INT or FLT value
		// is logged as a compile error.
		if (s.length() > 0) {
			try {
				v.setVal(s);
			} catch (NumberFormatException e) {
				String msg = "Invalid initial value (" + s + ")";
				logError(ndx, msg);
			}
		}
		
		variables.add(v);
		
		return;
	}
	
	/**********************************************************************
	 * 
	 * mapField()
	 * -- Maps a variable to a field number.
	 * -- If the variable isn't defined, it is created.  If the Arg2 parameter
	 *    exists, it defines the type, as in a declaration; otherwise the type
	 *    is INT for Nflds and STRING for anything else.
	 * -- Fields start with 1, because that's the number we use for Field 1.
	 */
	public void mapField(int ndx) {
		ValidationRule rule = rules.get(ndx);
		
		String vname = rule.getOutVar();
		String fname = rule.getArg1().toLowerCase();
		int fnum = MAP_ERR;
		
		Variable v = null;
		
		if (fname.equals("rec")) {
			fnum = MAP_REC;
		} else if (fname.equals("nflds")) {
			fnum = MAP_NFLDS;
		} else {
			try {
				fnum = Integer.parseInt(fname);
			} catch (NumberFormatException e) {
				fnum = MAP_ERR;
			}
		}
		
		int loc = findVariable(vname);
		// A name mapped twice reuses the same variable and adds a second map entry. Each map entry
		// overwrites the variable in turn during mapFields.
		if (loc < 0) {
			v = new Variable();
			v.setName(vname);
			
			// Determine datatype of a new field variable
			String tname = rule.getArg2();
			if (tname.length() > 0) {
				int ftype = varType(tname);
				// An invalid type name is logged but still stored, leaving the variable as
				// TYPE_ERR.
				if (ftype == TYPE_ERR) {
					String msg = "Invalid field type (" + tname + "}";
					logError(ndx, msg);
				}
				
				v.setType(ftype);
			} else if (fnum == MAP_NFLDS) {
				v.setType(TYPE_INT);
			} else {
				v.setType(TYPE_STR);
			}
			
			variables.add(v);
		} else {
			v = variables.get(loc);
		}
				
		// The field flag is what lets norm accept this variable as an OutVar.
		v.setField(true);
		
		Variable p = new Variable();
		p.setName(vname);
		p.setIntVal(fnum);
		
		this.maps.add(p);
		
		return;
	}
	
	/**
	 * findVariable - search defined (declared or mapped variables) for
	 * a variable name and return the numeric location, or -1 for not found
	 * 
	 * 
	 */
	public int findVariable(String vname) {
		for (int loc = 0;loc < variables.size();loc++) {
			Variable v = variables.get(loc);
			String name = v.getName();
			
			if (name.equals(vname)) return loc;
		}
		
		return -1;
	}
	
	/**
	 * findLiteral - search the known literals for a value and return
	 * its numeric location.  If it isn't found, a new literal is created
	 * and added to the known literals.
	 * If the first character of the literal is a digit, the datatype is
	 * Float when it contains a period and Integer otherwise; a literal in
	 * double quotes is a String without the quotes.
	 * 
	 * Embedded literals are formatted as "{{keyword}}" and are translated
	 * by litVal().
	 *
	 */
	public int findLiteral(String litval) {
		// Literals are compared by their expanded text, so equal literals share one entry and one
		// loc.
		String lval = litVal(litval);
		
		for (int loc = 0;loc < literals.size();loc++) {
			Variable v = literals.get(loc);
			String lname = v.getName();
			
			if (lval.equals(lname)) return loc;
		}
		
		Variable v = new Variable();
		
		v.setName(lval);
		
		// Determine type
		Character c = lval.charAt(0);
		// A literal that starts with a digit but fails to parse, such as "12ab", falls back to
		// String.
		if (Character.isDigit(c)) {
			try {
				if (lval.contains(".")) {
					v.setType(TYPE_FLT);
					float f = Float.parseFloat(lval);
					v.setFltVal(f);
				} else {
					v.setType(TYPE_INT);
					int n = Integer.parseInt(lval);
					v.setIntVal(n);
				}
			} catch (NumberFormatException e) {
				v.setType(TYPE_STR);
				v.setStrVal(lval);
			}
		} else if (c == '"') {
			String s = null;
			if (lval.length() == 1) {
				s = lval;
			} else {
				Character c2 = lval.charAt(lval.length() - 1);
				// Surrounding quotes are stripped only when present at both ends. A lone quote or
				// an unbalanced quote stays as written.
				if (c2 == '"') {
					s = lval.substring(1,lval.length() - 1);
				} else {
					s = lval;
				}
			}
			
			v.setType(TYPE_STR);
			v.setStrVal(s);
		} else {
			v.setType(TYPE_STR);
			v.setStrVal(lval);
		}
		
		literals.add(v);
		
		int loc = literals.size() - 1;
	
		return loc;
	}
	
	// Resolves embedded literals, e.g. "{{quote}}"
	public String litVal(String litval) {
		int loc1 = 0;
		int loc2 = 0;
		
		// Does given litval contain embedded literals?
		loc1 = litval.indexOf("{{");
		if (loc1 < 0) return litval;
		
		StringBuffer sb = new StringBuffer();
		
		if (loc1 > 0) {
			sb.append(litval.substring(0, loc1));
		}
		
		loc1 += 2;
		
		// Keywords are expanded in order: "{{quote}}" gives a double quote, "{{apos}}" gives an
		// apostrophe, and any other name is kept without its braces. For example, "a{{quote}}b"
		// gives a"b.
		while (loc1 < litval.length()) {
			loc2 = litval.indexOf("}}", loc1);
			if (loc2 < 0) {
				// An unclosed "{{" returns the whole string unchanged instead of a partial
				// expansion.
				return litval;		// Nope, it's just bad formatting
			}
			
			String s = litval.substring(loc1,loc2);
			if (s.equals("quote")) {
				sb.append("\"");
			} else if (s.equals("apos")) {
				sb.append("'");
			} else {
				sb.append(s);
			}
			
			loc1 = loc2 + 2;
			loc2 = litval.indexOf("{{", loc1);
			if (loc2 < 0) {
				if (loc1 < litval.length()) {
					sb.append(litval.substring(loc1));
				}
				break;
			} else {
				// Keep the text up to the next keyword and skip its "{{"
				sb.append(litval.substring(loc1, loc2));
				loc1 = loc2 + 2;
			}
		}
		
		String ret = sb.toString();
		
		return ret;
	}
	
	/**
	 * findMap - find a field name where the variable name matches name.
	 * -- If found, return the Field number, otherwise return -1
	 * 
	 */
	public int findMap(String name) {
		for (int i = 0;i < maps.size();i++) {
			Variable v = maps.get(i);
			
			if (v.name.equals(name)) return v.intVal;
		}
		
		return -1;
	}
	
	/**
	 * findGoTo() - find a label location given the label name.
	 * If non-existent, return -1.
	 */
	public int findGoTo(String label) {
		for (int loc = 0;loc < labels.size();loc++) {
			GoToLoc g = labels.get(loc);
			String s = g.getName();
			
			if (label.equals(s)) {
				int ret = g.getLoc();
				return ret;
			}
		}
		
		return -1;
	}
	
	/**
	 * secondPass()
	 * -- Resolve what variables have been declared, labels, etc.
	 */
	public void secondPass(int ndx) {
		ValidationRule rule = rules.get(ndx);
		
		// See if InVar and OutVar have been defined
		String s = rule.getInVar();
		if (s.length() > 0) {
			// Variables must be declared or mapped, in any rule, before this pass. A forward use
			// is fine because the first pass collects all of them.
			int loc = findVariable(s);
			if (loc < 0) {
				String msg = "Undefined input variable (" + s + ")";
				logError(ndx, msg);
			}
			
			// The loc is stored even when it is -1, so the later type checks and getters see
			// "missing".
			rule.setInVarLoc(loc);
		}
		
		s = rule.getOutVar();
		if (s.length() > 0) {
			int loc = findVariable(s);
			if (loc < 0) {
				String msg = "Undefined output variable (" + s + ")";
				logError(ndx, msg);
			}
			
			rule.setOutVarLoc(loc);
		}
		
		// Look for a GoTo
		s = rule.getGoTo();
		if (s.length() > 0) {
			int loc = findGoTo(s);
			if (loc < 0) {
				String msg = "Undefined GoTo label (" + s + ")";
				logError(ndx, msg);
			}
			
			rule.setGoToLoc(loc);
		}
		
		checkSyntax(ndx);
		
		return;
	}
	
	/**
	 * checkSyntax()
	 * -- Checks for the basic syntax of a rule -- required fields, etc.
	 */
	public void checkSyntax(int ndx) {
		ValidationRule rule = rules.get(ndx);
		int loc = -1;
		int ftype = -1;
		String cmd = rule.getCmd().toLowerCase();
		
		String invar = null;
		String arg1 = null;
		
		if (cmd.startsWith("!")) cmd = cmd.substring(1);
		
		if (cmd.equals("nop")) {
			return;
		} else if (cmd.equals("always")) {
			return;
		} else if (cmd.equals("done")) {
			return;
		} else if (cmd.equals("abort")) {
			return;
		} else if ((cmd.equals("stat"))) {
			chkCmdArg1(ndx);
			
			return;
		} else if ((cmd.equals("write"))) {
			return;
		} else if (cmd.equals("map")) {
			arg1 = rule.getArg1().toLowerCase();
			String fldname = rule.getOutVar();
			
			if (fldname.length() == 0) {
				String msg = "Missing parameter name (outvar)";
				logError(ndx, msg);
			}
				
			if (arg1.length() == 0) {
				String msg = "Missing field number (arg1)";
				logError(ndx, msg);
			}

			int fldnum = -1;
			if (arg1.equals("rec")) {
				fldnum = MAP_REC;
			} else if (arg1.equals("nflds")) {
				fldnum = MAP_NFLDS;
			} else {
				try {
					fldnum = Integer.parseInt(arg1);
				} catch (NumberFormatException e) {
					String msg = "Invalid field number (" + arg1 + ")";
					logError(ndx, msg);
				}
			}
			
			// Field numbers below -1 are rejected. Zero means the whole record and -1 means the
			// field count.
			if (fldnum < MAP_NFLDS) {
				String msg = "Invalid field number (" + arg1 + ")";
				logError(ndx, msg);
			}
			
			return;
		} else if ((cmd.equals("declare"))) {
			invar = rule.getInVar();
			arg1 = rule.getArg1();
			
			if (invar.length() == 0) {
				String msg = "Missing variable name (invar)";
				logError(ndx, msg);
			}
			
			if (arg1.length() == 0) {
				String msg = "Missing variable type (arg1)";
				logError(ndx, msg);
			}
			
			ftype = varType(arg1);
			if (ftype == TYPE_ERR) {
				String msg = "Invalid variable type (" + arg1 + ")";
				logError(ndx, msg);
			}
				
			return;
		} else if ((cmd.equals("copy"))) {
			chkInvarCmdOutvar(ndx);
			
			int type1 = TYPE_ERR;
			int type2 = TYPE_ERR;
			
			int loc1 = rule.getInVarLoc();
			int loc2 = rule.getOutVarLoc();
			if (loc1 < 0 || loc2 < 0) return;
			
			Variable v1 = variables.get(loc1);
			type1 = v1.getType();
			String s1 = varType(type1);
			Variable v2 = variables.get(loc2);
			type2 = v2.getType();
			String s2 = varType(type2);
			
			if (type1 != type2) {
				String msg = "InVar (" + s1 + ") and OutVar (" + s2
						+ ") are different data types";
				logError(ndx, msg);
			}
				
			return;
		} else if ((cmd.equals("set"))) {
			chkCmdArg1Outvar(ndx);
			
			return;
		} else if ((cmd.equals("ascii"))) {
			invar = rule.getInVar();
			
			if (invar.length() == 0) {
				String msg = "Missing input variable";
				logError(ndx, msg);
			}
			
			typeInvar(ndx, TYPE_STR);
			
			return;
		} else if ((cmd.equals("nodata"))) {
			typeArg1(ndx, TYPE_INT);
			typeArg2(ndx, TYPE_INT);
			
			return;
		} else if (cmd.equals("match")) {
			chkInvarCmdArg1(ndx);
			
			typeInvar(ndx, TYPE_STR);
			typeArg1(ndx, TYPE_STR);
			
			return;
		} else if (cmd.equals("starts")) {
			chkInvarCmdArg1(ndx);
			
			typeInvar(ndx, TYPE_STR);
			typeArg1(ndx, TYPE_STR);
			
			return;
		} else if (cmd.equals("ends")) {
			chkInvarCmdArg1(ndx);
			
			typeInvar(ndx, TYPE_STR);
			typeArg1(ndx, TYPE_STR);
			
			return;
		} else if (cmd.equals("contains")) {
			chkInvarCmdArg1(ndx);
			
			typeInvar(ndx, TYPE_STR);
			typeArg1(ndx, TYPE_STR);
			
			loc = rule.getOutVarLoc();
			if (loc >= 0) {
				Variable var = variables.get(loc);
				if (var.type != TYPE_INT) {
					String msg = "OutVar must be integer";
					logError(ndx, msg);
				}
			}
			
			return;
		} else if (cmd.equals("patt")) {
			chkInvarCmdArg1Outvar(ndx);
			
			typeInvar(ndx, TYPE_STR);
			typeOutvar(ndx, TYPE_STR);
			
			loc = rule.getArg1Loc();
			if (loc >= 0) {
				Variable v = literals.get(loc);
				if (v.type != TYPE_STR) {
					String msg = "Pattern literal (Arg1) should be type String";
					logError(ndx, msg);
				}
			}
			
			return;
		} else if (cmd.equals("substr")) {
			chkInvarCmdArg1Outvar(ndx);
			
			typeInvar(ndx, TYPE_STR);
			typeArg1(ndx, TYPE_INT);
			typeOutvar(ndx, TYPE_STR);
			
			loc = rule.getArg2Loc();
			if (loc >= 0) {
				Variable var = literals.get(loc);
				if (var.type != TYPE_INT) {
					String msg = "Arg2 literal should be type Integer";
					logError(ndx, msg);
				}
			}
			
			return;
		} else if (cmd.equals("append")) {
			typeInvar(ndx, TYPE_STR);
			typeOutvar(ndx, TYPE_STR);
			
			return;
		} else if (cmd.equals("replace")) {
			typeInvar(ndx, TYPE_STR);
			typeArg1(ndx, TYPE_STR);
			typeArg2(ndx, TYPE_STR);
			typeOutvar(ndx, TYPE_STR);
			
			// A missing or non-string argument is logged above and leaves nothing to compare.
			Variable v1 = getArg1(rule);
			Variable v2 = getArg2(rule);
			if (v1 == null || v2 == null || v1.strVal == null || v2.strVal == null) return;
			
			String s1 = v1.strVal;
			String s2 = v2.strVal;
			
			if (s1.length() != s2.length()) {
				String msg = "Replacement character strings must be the same length";
				logError(ndx, msg);
			}
			
			return;
		} else if (cmd.equals("trim")) {
			typeInvar(ndx, TYPE_STR);
			typeOutvar(ndx, TYPE_STR);
			
			return;
		} else if (cmd.equals("trimall")) {
			// TrimAll without Arg1 is allowed, and execution then turns trimming on. Literals are
			// never typed Boolean, so Arg1 is read here as one ("t"/"y" or "f"/"n") into the
			// literal's boolVal, which execution uses.
			loc = rule.Arg1Loc;
			if (loc >= 0) {
				Variable v = literals.get(loc);
				Variable b = new Variable();
				b.setType(TYPE_BOOL);
				if (b.setVal(v.getName())) {
					v.boolVal = b.boolVal;
				} else {
					typeArg1(ndx, TYPE_BOOL);
				}
			}
			
			return;
			
		} else if (cmd.equals("norm")) {
			chkInvarCmdArg1Outvar(ndx);
			
			typeInvar(ndx, TYPE_STR);
			typeArg1(ndx, TYPE_STR);
			typeOutvar(ndx, TYPE_STR);
			
			loc = rule.getOutVarLoc();
			if (loc >= 0) {
				Variable var = variables.get(loc);
				if (!var.isField()) {
					String msg = "Output Variable should be mapped to a field";
					logError(ndx, msg);
				}
			}
			
			return;
		} else if (cmd.equals("minlen")) {
			chkInvarCmdArg1(ndx);
			
			typeInvar(ndx, TYPE_STR);
			typeArg1(ndx, TYPE_INT);
			
			return;
			
		} else if (cmd.equals("maxlen")) {
			chkInvarCmdArg1(ndx);
			
			typeInvar(ndx, TYPE_STR);
			typeArg1(ndx, TYPE_INT);
			
			return;
			
		} else if (cmd.equals("eq")) {
			chkInvarCmdArg1(ndx);
			
			typeInvar(ndx, TYPE_INT);
			typeArg1(ndx, TYPE_INT);
			
			return;
		} else if (cmd.equals("lt")) {
			chkInvarCmdArg1(ndx);
			
			typeInvar(ndx, TYPE_INT);
			typeArg1(ndx, TYPE_INT);
			
			return;
		} else if (cmd.equals("gt")) {
			chkInvarCmdArg1(ndx);
			
			typeInvar(ndx, TYPE_INT);
			typeArg1(ndx, TYPE_INT);
			
			return;			
		} else if (cmd.equals("len")) {
			chkInvarCmdOutvar(ndx);
			
			typeInvar(ndx, TYPE_STR);
			typeOutvar(ndx, TYPE_INT);
			
			return;
		} else if (cmd.equals("intval")) {
			chkInvarCmdOutvar(ndx);
			
			typeInvar(ndx, TYPE_STR);
			typeOutvar(ndx, TYPE_INT);
			
			return;
		} else if (cmd.equals("zip") || cmd.equals("zipcity")) {
			typeInvar(ndx, TYPE_STR);
			typeOutvar(ndx, TYPE_STR);
			
			return;
		} else {
			String msg = "Unknown command (" + cmd + ")";
			logError(ndx, msg);
			
			return;
		}
	}
	
	/**
	 * chkInvarCmdArg1
	 * -- Checks that an InVar, Cmd and Arg1 are all given,
	 *    except for the Cmd, which should already be ensured.
	 */
	public void chkInvarCmdArg1(int ndx) {
		ValidationRule rule = rules.get(ndx);
		
		String invar = rule.getInVar();
		String arg1 = rule.getArg1();
		
		if (invar.length() == 0) {
			String msg = "Missing input variable";
			logError(ndx, msg);
		}
		
		if (arg1.length() == 0) {
			String msg = "Missing literal (arg1)";
			logError(ndx, msg);
		}
		
		return;
	}

	/**
	 * chkInvarCmdOutvar
	 * -- Checks that an InVar, Cmd and OutVar are all given,
	 *    except for the Cmd, which should already be ensured.
	 */
	public void chkInvarCmdOutvar(int ndx) {
		ValidationRule rule = rules.get(ndx);
		
		String invar = rule.getInVar();
		String outvar = rule.getOutVar();
		
		if (invar.length() == 0) {
			String msg = "Missing input variable";
			logError(ndx, msg);
		}
		
		if (outvar.length() == 0) {
			String msg = "Missing output variable";
			logError(ndx, msg);
		}
		
		return;
	}
	
	/**
	 * chkInvarCmdArg1Outvar
	 * -- Checks that an InVar, Cmd, Arg1 and OutVar are all given,
	 *    except for the Cmd, which should already be ensured.
	 */
	public void chkInvarCmdArg1Outvar(int ndx) {
		ValidationRule rule = rules.get(ndx);
		
		chkInvarCmdOutvar(ndx);
		
		String arg1 = rule.getArg1();
		
		if (arg1.length() == 0) {
			String msg = "Missing Arg1 parameter";
			logError(ndx, msg);
		}
		
		return;
	}
	
	/**
	 * chkCmdArg1
	 * -- Checks that a Cmd and Arg1 are all given,
	 *    except for the Cmd, which should already be ensured.
	 */
	public void chkCmdArg1(int ndx) {
		ValidationRule rule = rules.get(ndx);
				
		String arg1 = rule.getArg1();
		
		if (arg1.length() == 0) {
			String msg = "Missing Arg1 parameter";
			logError(ndx, msg);
		}
		
		return;
	}
	
	/**
	 * chkCmdArg1Outvar
	 * -- Checks that a Cmd, Arg1 and OutVar are all given,
	 *    except for the Cmd, which should already be ensured.
	 */
	public void chkCmdArg1Outvar(int ndx) {
		ValidationRule rule = rules.get(ndx);
				
		String arg1 = rule.getArg1();
		
		if (arg1.length() == 0) {
			String msg = "Literal (Arg1) missing";
			logError(ndx, msg);
		}
		
		String var = rule.getOutVar();
		if (var.length() == 0) {
			String msg = "OutVar is missing";
			logError(ndx, msg);
		}
		
		return;
	}
	
	/**
	 * typeInvar()
	 * -- Compares the type of passed variable and checks against specified type.
	 * -- If they don't match, we log an error.
	 */
	public void typeInvar(int ndx, int type) {
		ValidationRule rule = rules.get(ndx);
		
		int loc = rule.getInVarLoc();
		// A missing InVar is logged here as well as in the chk methods, so one fault can count
		// twice.
		if (loc < 0) {		// This error is captured elsewhere
			String msg = "InVar missing";
			logError(ndx, msg);
			
			return;
		}
		
		Variable var = variables.get(loc);
		int t = var.getType();
		
		if (t != type) {
			String msg = "InVar should be type " + varType(type) 
					+ ", not " + varType(t);
			logError(ndx, msg);
		}

		return;
	}
	
	/**
	 * typeArg1()
	 * -- Compares the type of passed variable and checks against specified type.
	 * -- If they don't match, we log an error.
	 */
	public void typeArg1(int ndx, int type) {
		ValidationRule rule = rules.get(ndx);
		
		int loc = rule.getArg1Loc();
		if (loc < 0) {		// This error is captured elsewhere
			String msg = "Arg1 missing";
			logError(ndx, msg);
			
			return;
		}
		
		Variable var = literals.get(loc);
		int t = var.getType();
		
		if (t != type) {
			String msg = "Literal Arg1 should be type " + varType(type) 
					+ ", not " + varType(t);
			logError(ndx, msg);
		}

		return;
	}
	
	/**
	 * typeArg2()
	 * -- Compares the type of passed variable and checks against specified type.
	 * -- If they don't match, we log an error.
	 */
	public void typeArg2(int ndx, int type) {
		ValidationRule rule = rules.get(ndx);
		
		int loc = rule.getArg2Loc();
		if (loc < 0) {		// This error is captured elsewhere
			String msg = "Arg2 missing";
			logError(ndx, msg);
			
			return;
		}
		
		Variable var = literals.get(loc);
		int t = var.getType();
		
		if (t != type) {
			String msg = "Literal Arg2 should be type " + varType(type) 
					+ ", not " + varType(t);
			logError(ndx, msg);
		}

		return;
	}
	
	/**
	 * typeOutvar()
	 * -- Compares the type of passed variable and checks against specified type.
	 * -- If they don't match, we log an error.
	 */
	public void typeOutvar(int ndx, int type) {
		ValidationRule rule = rules.get(ndx);
		
		int loc = rule.getOutVarLoc();
		if (loc < 0) {		// This error is captured elsewhere
			String msg = "OutVar missing";
			logError(ndx, msg);
			
			return;
		}
		
		Variable var = variables.get(loc);
		int t = var.getType();
		
		if (t != type) {
			String msg = "OutVar should be type " + varType(type) 
					+ ", not " + varType(t);
			logError(ndx, msg);
		}

		return;
	}
	
	/**
	 * executeRules()
	 * -- Executes rules on class variable csv.
	 * -- If valid, return the number of errors found
	 *    which may NOT be zero depending on the command.
	 */
	private int executeRules() throws ValidationRuntimeException {
		if (labels == null) {
			compileRules();
		}
		// Any compile error stops execution. The caller sees -1 here, while validate() returns the
		// negated compile count.
		if (compileErrors > 0) return -1;
		
		this.runErrors = 0;
		
		Boolean res = false;
		// Fields are loaded before IC is reset. Map problems are logged after runErrors is zeroed,
		// so they count as run errors for this record.
		mapFields();		// Do this here because it's actually a type of run-time error
		
		IC = 0;
		runFlg = 1;
		Stat = REC_GOOD;
		
		while (runFlg > 0) {
			int thisCmd = IC;
			if (thisCmd < 0) {
				String s = "Execution error - IC negative.";
				String info = "[" + thisCmd + "]";
				logError(thisCmd, s);
				
				throw new ValidationRuntimeException(info,s);
			} else if (thisCmd >= rules.size()) {
				break;			// End of execution
			}
			
			// IC is advanced before the command runs, so a GoTo set by fireCommand replaces the
			// next step rather than being skipped past. A rule with no GoTo falls through to the
			// following rule.
			IC++;
			
			res = executeCommand(thisCmd);
			if (res) {
				// Result, message and GoTo apply only when the command returns true, after any "!"
				// inversion. A test command's "true" means the condition fired.
				fireCommand(thisCmd);
			}
		}
		
		// runTot accumulates over every execution of this object, while runErrors is per record.
		this.runTot += this.runErrors;
		
		return this.runErrors;
	}
	
	/**
	 * executeRules()
	 * -- Executes rules on the current CSV record.
	 * -- Arguments:
	 *    csvLine - the line number of the record, used in error messages
	 */
	public int executeRules(int csvLine) {
		this.csvLine = csvLine;
		int ret = executeRules();
		
		return ret;
	}
	
	/**
	 * mapFields()
	 * -- Predefines values of all mapped variable values based
	 *    on current values of all defined fields
	 * -- Fields are executed before any rule is executed.
	 */
	public void mapFields() {
		// Save normalized fields
		this.normalized = new Vector<String>();
		// normalized is rebuilt with empty strings for every record, one slot per MAP rule and at
		// least one per mapped field number, so unmapped slots are written as "" by the write
		// command.
		for (int ndx = 0;ndx < this.maps.size();ndx++) {
			this.normalized.add("");
		}
		for (int ndx = 0;ndx < this.maps.size();ndx++) {
			while (this.normalized.size() < this.maps.get(ndx).intVal) {
				this.normalized.add("");
			}
		}
		
		// Set mapped fields
		int nFlds = this.csv.getNumFields();
		for (int ndx = 0;ndx < this.maps.size();ndx++) {
			Variable var = this.maps.get(ndx);
			int fldNum = var.intVal;
			String fldName = var.name;
			
			int loc = this.findVariable(fldName);
			if (loc < 0) {
				String msg = "Invalid field name [" + fldName + "] in MAP command";
				logError(ndx, msg);
				continue;
			}
			
			Variable fld = this.variables.get(loc);
			
			// A field number beyond the record's field count gives an empty string instead of
			// failing. This check comes before the REC/NFLDS tests, which are never above nFlds.
			if (fldNum > nFlds) {
				fld.strVal = "";
			} else if (fldNum == MAP_REC) {
				String s = csv.getLine();
				fld.strVal = s;
			} else if (fldNum == MAP_NFLDS) {
				fld.intVal = nFlds;
			} else if (fldNum > 0) {	
				String s = this.csv.getField(fldNum - 1);
				if (trimall) {
					s = s.trim();
				}
				
				fld.strVal = s;
				
				// normalized is indexed by field number. For example, maps on fields 1 and 5
				// fill indexes 0 and 4.
				this.normalized.setElementAt(s, fldNum - 1);
			} else {
				String msg = "MAP - invalid field number (" + fldNum + ")";
				logError(ndx, msg);
			}
		}
	}
	
	/**
	 * executeCommand() - executes a single command; we know up front the commands
	 * are valid.
	 */
	public Boolean executeCommand(int ndx) throws ValidationRuntimeException{
		Boolean ret = false;
		Boolean notFlg = false;

		ValidationRule rule = rules.get(ndx);
		String cmd = rule.getCmd().toLowerCase();
		int seq = rule.getSeq();
		
		if (breakpt == seq) {
			System.out.println("Seq " + seq + " (" + cmd + ")");
		}
		
		// A leading "!" inverts the boolean result of any command, including actions such as copy
		// and set, whose result is already "failed".
		if (cmd.startsWith("!")) {
			notFlg = true;
			cmd = cmd.substring(1);
		} else {
			notFlg = false;
		}
		
		if (cmd.equals("nop")) {
			ret = false;
		} else if (cmd.equals("always")) {
			ret = true;
		} else if (cmd.equals("done")) {
			runFlg = 0;
			ret = true;
		} else if (cmd.equals("abort")) {
			runFlg = 0;
			this.logError(ndx, "Abort instruction encountered");
			ret = true;
		} else if ((cmd.equals("stat"))) {		// Test for record status		
			String s = rule.getArg1();
			
			int n = recStat(s);
			// "stat" fires when the current status equals the named one. An unknown name is -1,
			// which only matches after an internal error.
			if (n == Stat) {
				ret = true;
			}
		} else if (cmd.equals("write")) {
			StringBuffer sb = new StringBuffer();
						
			for (int i = 0;i < this.normalized.size();i++) {
				String s = this.normalized.get(i);
				
				if (i > 0) {
					sb.append(",");
				}
				
				// Values are wrapped in quotes, and a quote inside a value is doubled.
				sb.append("\"" + s.replace("\"", "\"\"") + "\"");
			}
			
			this.normString = sb.toString();
		} else if (cmd.equals("map")) {
			ret = false;
		} else if (cmd.equals("declare")) {
			ret = false;
		} else if ((cmd.equals("copy"))) {
			Variable invar = this.getInVar(rule);
			Variable outvar = this.getOutVar(rule);
			
			// Variable.set returns false when it fails, on a type mismatch or the ERR type, so
			// the negation makes copy and set fire only then.
			ret = !outvar.set(invar);
		} else if ((cmd.equals("set"))) {
			Variable arg1 = this.getArg1(rule);
			Variable outvar = this.getOutVar(rule);
			
			ret = !outvar.set(arg1);
		} else if ((cmd.equals("ascii"))) {
			Variable invar = this.getInVar(rule);
			String s = invar.strVal;
			
			ret = this.ascii(s);
		} else if ((cmd.equals("nodata"))) {
			Variable arg1 = this.getArg1(rule);
			Variable arg2 = this.getArg2(rule);
			
			int n1 = arg1.getIntVal();
			int n2 = arg2.getIntVal();
			
			if (n1 < 1) n1 = 1;
			
			int n = 1;
			if (csv != null) {
				n = csv.getNumFields();
			}
			// Field bounds are clamped to 1..numFields. For example, with 6 fields, arg1 0 and
			// arg2 99 become the range 1..6, and arg2 0 also means "to the last field".
			if (n2 < 1 || n2 > n) n2 = n;
			
			ret = this.nodata(n1,n2);
		} else if (cmd.equals("match")) {
			Variable invar = this.getInVar(rule);
			Variable arg1 = this.getArg1(rule);
			String s1 = invar.strVal;
			String s2 = arg1.strVal;
			
			if (s1 == null || s2 == null) {
				nullArg(ndx);
			}
			
			ret = s1.equals(s2);
		} else if (cmd.equals("starts")) {
			Variable invar = this.getInVar(rule);
			Variable arg1 = this.getArg1(rule);
			String s1 = invar.strVal;
			String s2 = arg1.strVal;
			
			if (s1 == null || s2 == null) {
				nullArg(ndx);
			}
			
			ret = s1.startsWith(s2);
		} else if (cmd.equals("ends")) {
			Variable invar = this.getInVar(rule);
			Variable arg1 = this.getArg1(rule);
			String s1 = invar.strVal;
			String s2 = arg1.strVal;
			
			if (s1 == null || s2 == null) {
				nullArg(ndx);
			}
			
			ret = s1.endsWith(s2);
		} else if (cmd.equals("contains")) {
			Variable invar = this.getInVar(rule);
			Variable arg1 = this.getArg1(rule);
			String s1 = invar.strVal;
			String s2 = arg1.strVal;
			
			if (s1 == null || s2 == null) {
				nullArg(ndx);
			}
			
			// On a match, OutVar gets the 0-based position of the first occurrence. It is left
			// unchanged when there is no match.
			int loc = s1.indexOf(s2);
			if (loc >= 0) {
				ret = true;
				
				Variable outvar = this.getOutVar(rule);
				if (outvar != null) {
					outvar.intVal = loc;
				}
			}
		} else if (cmd.equals("patt")) {
			Variable invar = this.getInVar(rule);
			Variable arg1 = this.getArg1(rule);
			Variable outvar = this.getOutVar(rule);
			String s = invar.strVal;
			String p = arg1.strVal;
			
			if (s == null || p == null) {
				nullArg(ndx);
			}

			String r = WrpPattern.applyPattern(s, p);
			
			outvar.strVal = r;
		} else if (cmd.equals("substr")) {
			Variable invar = this.getInVar(rule);
			Variable arg1 = this.getArg1(rule);
			Variable arg2 = this.getArg2(rule);
			Variable outvar = this.getOutVar(rule);
			String strIn = invar.strVal;
			
			if (strIn == null) {
				nullArg(ndx);
			}
			
			String strOut = null;
			int loc = arg1.intVal;
			
			// A negative start logs an error and fires the rule. A start at or past the end gives
			// an empty string without firing.
			if (loc < 0) {
				String msg = "Invalid starting location (" + loc + ")";
				logError(ndx,msg);
				strOut = "";
				ret = true;
			} else if (loc >= strIn.length()) {
				strOut = "";		// Not an error
			} else if (arg2 == null) {
				strOut = strIn.substring(loc);
			} else {
				int loc2 = arg2.intVal;
				// Arg2 is an exclusive end index, not a length. With "ABCDE", start 1 and end 3
				// give "BC", and an end beyond the string is taken as the string's end. An end
				// before the start is logged, like a negative start.
				if (loc2 < loc) {
					String msg = "Invalid ending location (" + loc2 + ")";
					logError(ndx,msg);
					strOut = "";
					ret = true;
				} else if (loc2 >= strIn.length()) {
					strOut = strIn.substring(loc);
				} else {
					strOut = strIn.substring(loc, loc2);
				}
			}

			outvar.strVal = strOut;
		} else if (cmd.equals("append")) {
			Variable invar = this.getInVar(rule);
			Variable outvar = this.getOutVar(rule);
			String s1 = invar.strVal;
			String s2 = outvar.strVal;
			
			// OutVar's old value comes first, so repeated appends build the string in rule order.
			outvar.strVal = s2 + s1;
		} else if (cmd.equals("replace")) {
			Variable invar = this.getInVar(rule);
			Variable outvar = this.getOutVar(rule);
			Variable arg1 = this.getArg1(rule);
			Variable arg2 = this.getArg2(rule);
			
			String s1 = invar.strVal;
			String cs1 = arg1.strVal;
			String cs2 = arg2.strVal;
			
			if (s1 == null || cs1 == null || cs2 == null) {
				nullArg(ndx);
			}
			
			char c1,c2;
			
			// Characters are replaced one pair at a time in sequence, so a later pair can remap
			// what an earlier pair produced. For example, pairs "ab"→"bc" turn "a" into "b" and
			// then into "c".
			if (cs1.length() == cs2.length()) {
				for (int i = 0; i < cs1.length();i++) {
					c1 = cs1.charAt(i);
					c2 = cs2.charAt(i);
					
					s1 = s1.replace(c1, c2);
				}
				
			} else {
				ret = true;
			}
			
			outvar.strVal = s1;
		} else if (cmd.equals("trim")) {
			Variable invar = this.getInVar(rule);
			String s = invar.strVal;
			
			if (s == null) {
				nullArg(ndx);
			}

			String t = s.trim();
			Variable outvar = this.getOutVar(rule);
			
			outvar.strVal = t;
		} else if (cmd.equals("trimall")) {
			Variable arg1 = getArg1(rule);
			
			if (arg1 == null) {
				trimall = true;
			} else {
				trimall = arg1.boolVal;
			}
		} else if (cmd.equals("norm")) {
			Variable invar = this.getInVar(rule);
			Variable arg1 = this.getArg1(rule);
			Variable outvar = this.getOutVar(rule);
			
			String strIn = invar.strVal;
			String strPatt = arg1.strVal;
			
			if (strIn == null || strPatt == null) {
				nullArg(ndx);
			}

			String strOut = this.norm(ndx,strIn,strPatt);

			outvar.strVal = strOut;
			
			// Field numbers start at 1, the normalized vector at 0
			int mapFld = findMap(outvar.name);
			if (mapFld > 0) {
				// Element n-1 exists, since mapFields gives every mapped field number its slot.
				normalized.setElementAt(strOut, mapFld - 1);
			}
		} else if (cmd.equals("minlen")) {
			Variable invar = this.getInVar(rule);
			String s = invar.strVal;
			
			int n = 0;
			if (s == null) {
				n = 0;
			} else {
				n = s.length();
			}
			
			Variable arg1 = this.getArg1(rule);
			int m = arg1.intVal;
			
			if (n < m) {
				ret = true;
			}
		} else if (cmd.equals("maxlen")) {
			Variable invar = this.getInVar(rule);
			String s = invar.strVal;
			
			int n = 0;
			if (s == null) {
				n = 0;
			} else {
				n = s.length();
			}
			
			Variable arg1 = this.getArg1(rule);
			int m = arg1.intVal;
			
			if (n > m) {
				ret = true;
			}
		} else if (cmd.equals("eq")) {
			Variable invar = this.getInVar(rule);
			int n1 = invar.intVal;
			
			Variable arg1 = this.getArg1(rule);
			int n2 = arg1.intVal;
			
			if (n1 == n2) {
				ret = true;
			}
		} else if (cmd.equals("lt")) {
			Variable invar = this.getInVar(rule);
			int n1 = invar.intVal;
			
			Variable arg1 = this.getArg1(rule);
			int n2 = arg1.intVal;
			
			if (n1 < n2) {
				ret = true;
			}
		} else if (cmd.equals("gt")) {
			Variable invar = this.getInVar(rule);
			int n1 = invar.intVal;
			
			Variable arg1 = this.getArg1(rule);
			int n2 = arg1.intVal;
			
			if (n1 > n2) {
				ret = true;
			}
		} else if (cmd.equals("len")) {
			Variable invar = this.getInVar(rule);
			String s = invar.strVal;
			
			Variable outvar = this.getOutVar(rule);
			
			int n = s.length();
			outvar.intVal = n;
		} else if (cmd.equals("intval")) {
			Variable invar = this.getInVar(rule);
			Variable outvar = this.getOutVar(rule);
			String s = invar.strVal;
			
			try {
				// Leading or trailing spaces make parseInt fail. This matters when trimall is off.
				int n = Integer.parseInt(s);
				outvar.intVal = n;
			} catch (NumberFormatException e) {
				logError(ndx,"Invalid numeric string [" + s + "]");
				
				ret = true;
			}
		} else if (cmd.equals("zip")) {
			Variable invar = this.getInVar(rule);
			Variable outvar = this.getOutVar(rule);
			
			if (zipCodes == null) {
				outvar.strVal = "ZipCodes not initalized - use setZipCodes()";
				ret = true; 
			} else {
				String s = invar.strVal;
				
				if (s == null || s.length() == 0) {
					outvar.strVal = "Zip: No ZipCode combination given";
					ret = true;
				} else {
					// validateZipCode returns true when the combination is invalid, which fires
					// the rule with the message already placed in OutVar.
					ret = validateZipCode(s, outvar);
				}
			}
		} else if (cmd.equals("zipcity")) {
			Variable invar = this.getInVar(rule);
			Variable outvar = this.getOutVar(rule);
			
			if (zipCodes == null) {
				outvar.strVal = "ZipCodes not initalized - use setZipCodes()";
				ret = true; 
			} else {
				String s = invar.strVal;
				
				if (s == null || s.length() == 0) {
					outvar.strVal = "Zip: No ZipCode given";
					ret = true;
				} else {
					WrpZipCode zc = zipCodes.findZipCode(s);
					if (zc != null) {
						StringBuffer sb = new StringBuffer("ZipCode " + s 
								+ " defined in " + zc.getState() + " for city(s): ");
						
						
						Vector<String> cities = zc.getCities();
						for (int i = 0;i < cities.size();i++) {
							String c = cities.get(i);
							if (i > 0) {
								sb.append(", ");
							}
							sb.append(c);
						}
												
						String outstr = sb.toString();
						outvar.strVal = outstr;
						// Zipcity always fires, whether or not the zip is found, so its Msg can
						// always report OutVar.
						ret = true;
					} else {
						outvar.strVal = "ZipCode (" + s + ") not defined.";
						ret = true;
					}
				}
			}
		} else {
			logError(ndx,"Unknown command [" + cmd + "]");
		}
		
		if (notFlg) {
			ret = !ret;
		}
		
		if (ret && prtLog != null) {
			prtLog.println(rule + ", ret=" + ret);
		}
		
		return ret;
	}
	
	/**
	 * fireCommand()
	 * -- Applies the result status, message and GoTo of a rule whose
	 *    command returned true
	 * 
	 */
	public void fireCommand(int ndx) {
		int n;
		
		ValidationRule rule = rules.get(ndx);	
		
		String stat = rule.getResult();
		if (stat.length() > 0) {
			n = recStat(stat);
			// Status only ratchets upward within a record, ordered GOOD(0) < WARN(1) < FUZZY(2) <
			// BAD(3) < MISSING(4). An unknown Result name maps to REC_ERROR (-1) and never lowers
			// it.
			if (n > Stat) {
				Stat = n;
			}
		}
		
		String msg = rule.getMsg();
		if (msg.length() > 0) {
			String s = decodeMsg(ndx,msg);			
			logError(ndx, s);
		}
		
		n = rule.getGoToLoc();
		if (n >= 0) {
			// GoToLoc is a rule index, not a seq number, so the jump lands directly on the
			// labelled rule.
			IC = n;	
		}		
	}
	
	/**
	 * decodeMsg()
	 * 
	 * -- Replaces variable names, formatted as $[xxxx] in msg strings
	 * -- The variable $[outvar] returns the message string from the outvar
	 *    parameter of this cmd.
	 * 
	 */
	public String decodeMsg(int ndx,String msg) {
		ValidationRule rule = rules.get(ndx);
		int loc1 = 0;
		int loc2 = msg.indexOf("$[");
		
		if (loc2 < 0 && loc1 < msg.length()) {
			return msg;
		}
		
		StringBuffer sb = new StringBuffer();
		
		// Each pass copies literal text up to "$[", then replaces the name up to the next "]".
		// The keywords invar, arg1, arg2 and outvar match in any case; other names as declared.
		while (loc2 >= 0 && loc1 < msg.length()) {
			sb.append(msg.substring(loc1, loc2));
			loc1 = loc2 + 2;
			loc2 = msg.indexOf("]", loc1);
			
			if (loc2 < 0) {
				logError(ndx, "Variable name not formatted correctly [" + msg + "]");
				return msg;
			}
			
			String name = msg.substring(loc1,loc2);
			String varname = name.toLowerCase();
			
			Variable v = null;
			
			if (varname.equals("invar")) {
				v = getInVar(rule);
			} else if (varname.equals("arg1")) {
				v = getArg1(rule);
			} else if (varname.equals("arg2")) {
				v = getArg2(rule);
			} else  if (varname.equals("outvar")) {
				v = getOutVar(rule);
			} else {
				int n = findVariable(name);
				if (n >= 0) {
					v = variables.get(n);
				}
			}
			
			if (v == null) {
				String s = "Unknown variable [" + name + "]";
				logError(ndx,s);
				// An unknown name is logged and written back as "$[name]" so the message still
				// reads in place.
				sb.append("$[" + name + "]");
			} else {
				int t = v.type;
				String s;
				
				switch (t) {
					case WrpValidateCsv.TYPE_BOOL:
						s = v.boolVal ? "y" : "n";
						break;
						
					case WrpValidateCsv.TYPE_INT:
						s = "" + v.intVal;
						break;
						
					case WrpValidateCsv.TYPE_FLT:
						s = "" + v.fltVal;
						break;
						
					case WrpValidateCsv.TYPE_STR:
						s = v.strVal;
						break;
						
					default:
						s = UNKNOWN;
						break;
				}
				
				sb.append(s);
			}
			
			// Scanning resumes just past the "]" and copies the tail once no "$[" remains.
			loc1 = loc2 + 1;
			loc2 = msg.indexOf("$[", loc1);
			
			if (loc2 < 0) {
				sb.append(msg.substring(loc1));
			}
			
		}
		
		String ret = sb.toString();

		return ret;
	}
	
	/**************************************************************************
	 * 
	 * getInVar()
	 * -- Returns the InVar variable object
	 * 
	 */
	private Variable getInVar(ValidationRule rule) {
		Variable ret;
		
		int loc = rule.getInVarLoc();
		if (loc < 0) return null;
		
		ret = variables.get(loc);
		
		return ret;
	}

	/**************************************************************************
	 * 
	 * getOutVar()
	 * -- Returns the OutVar variable object
	 * 
	 */
	private Variable getOutVar(ValidationRule rule) {
		Variable ret;
		
		int loc = rule.getOutVarLoc();
		if (loc < 0) return null;
		
		ret = variables.get(loc);
		
		return ret;
	}
	
	/**************************************************************************
	 * 
	 * getArg1()
	 * -- Returns the Arg1 literal object
	 * 
	 */
	private Variable getArg1(ValidationRule rule) {
		Variable ret;
		
		int loc = rule.getArg1Loc();
		if (loc < 0) return null;
		
		ret = literals.get(loc);
		
		return ret;
	}

	/**************************************************************************
	 * 
	 * getArg2()
	 * -- Returns the Arg2 literal object
	 * 
	 */
	private Variable getArg2(ValidationRule rule) {
		Variable ret;
		
		int loc = rule.getArg2Loc();
		if (loc < 0) return null;
		
		ret = literals.get(loc);
		
		return ret;
	}
	
	/**
	 * ascii()
	 * -- Takes a string as input and checks for non-ASCII characters.
	 * -- Returns true if non-ASCII encountered
	 * 
	 */
	public boolean ascii(String fld) {
		if (fld == null) {
			return false;
		}
		
		Boolean ret = false;
		Boolean debugSw = false;
		
		byte b[] = fld.getBytes();
		// A CharsetDecoder reports unmappable or malformed input as a CharacterCodingException, so
		// any byte outside 0..127 makes ascii() return true. The bytes come from the platform
		// default charset.
		CharsetDecoder d = Charset.forName("US-ASCII").newDecoder();
		try {
			CharBuffer r = d.decode(ByteBuffer.wrap(b));
			if (debugSw) {
				System.out.println("Output string [" + r + "]");
			}
		} catch(CharacterCodingException e) {
			if (debugSw) {
				System.err.println("applyASCII: non-ASCII character [" + fld + "]");
			}
			ret = true;
		} 
		
		return ret;
	}
	
	/**
	 * nodata()
	 * -- Takes two integers as input and checks to see if any data appear in
	 *    the csv fields in the range.  The range endpoints start at 1, as in
	 *    spreadsheets, rather than at zero.
	 * -- Returns true if all fields in range are empty.
	 * 
	 */
	public boolean nodata(int n1, int n2) {
		if (csv == null) return false;
		
		for (int i = n1;i <= n2;i++) {
			// The 1-based range is mapped to 0-based CSV fields. A field of only whitespace counts
			// as empty.
			String s = csv.getField(i-1);	// csv field array starts at zero
			
			if (s.length() != 0) {
				for (int j = 0;j < s.length();j++) {
					Character c = s.charAt(j);
					if (!Character.isWhitespace(c)) {
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * patt()
	 * -- Applies an alphanumeric pattern to a string and 
	 *    returns the string formatted according to the pattern
	 * 
	 */
	public String patt(String str, String pattern) {
		String ret = WrpPattern.applyPattern(str, pattern);
		
		return ret;
	}
	
	/**
	 * norm()
	 * -- Applies alphabetic and alphanumeric pattern to a string and 
	 *    returns the string format according to the pattern
	 * 
	 * The pattern is one character per character in the source string.
	 * The following pattern codes are recognized:
	 * 
	 *    a - The corresponding character in the source string MUST be a letter
	 *    9 - The corresponding character in the source string MUST be a number
	 *    X - Copy the corresponding character in the source string
	 *    * - (whole pattern) Return the source string unchanged
	 *    
	 * If there aren't enough characters in the source, an error is logged.
	 * Any other pattern character is inserted into the output without
	 * consuming a source character.
	 * 
	 */
	public String norm(int ndx, String strIn, String pattern) {
		// A pattern of exactly "*" returns the input as is. A "*" elsewhere in a pattern is
		// treated as an insert character.
		if (pattern.equals("*")) return strIn;
		
		StringBuffer sb = new StringBuffer();
		int loc = 0;
		
		for (int i = 0;i < pattern.length();i++) {
			// Running out of input logs one error and stops, so pattern characters after that
			// point, including inserts, are dropped.
			if (loc >= strIn.length()) {
				String msg = "Not enough characters in input string ("
						+ strIn + ") for pattern (" + pattern + ")";
				logError(ndx, msg);
				break;
			}
			
			Character cin = strIn.charAt(loc);
			Character cpatt = pattern.charAt(i);
			
			if (cpatt == 'X') {
				sb.append(cin);
			} else if (cpatt == 'a') {
				if (Character.isLetter(cin)) {
					sb.append(cin);
				} else {
					// A mismatched character is logged and dropped from the output, but its input
					// position is still consumed.
					String msg = "Input string character (" + cin 
							+ ") doesn't match pattern character (a)";
					logError(ndx, msg);
				}
			} else if (cpatt == '9') {
				if (Character.isDigit(cin)) {
					sb.append(cin);
				} else {
					String msg = "Input string character (" + cin 
							+ ") doesn't match pattern character (9)";
					logError(ndx, msg);
				}
			} else {		// Undefined character
				sb.append(cpatt);
				// An insert character does not consume input. The decrement cancels the shared
				// ++loc below. For example, the pattern "999-9999" on "5551234" gives "555-1234".
				--loc;		// Undo the auto-increment
			}
			
			++loc;
		}
		
		String ret = sb.toString();
		
		return ret;
	}

	/**
	 * nullArg()
	 * -- Throws ValidationRuntimeException when a null argument
	 *    is passed to a command.
	 * 
	 */
	protected void nullArg(int ndx) throws ValidationRuntimeException {
		ValidationRule rule = rules.get(ndx);
		
		String s = "Null argument passed to command";
		String info = "Rule " + ndx + "=[" + rule.toString() + "]";
		
		ValidationRuntimeException exp = new ValidationRuntimeException(info, s);
		
		throw exp;
	}

	/**
	 * validateZipCode()
	 * -- Validates a Zip Code combination passed in a pipe-delimited string
	 * -- "City|State|Zip"
	 * -- Returns true if the combination isn't valid
	 * -- If the zip code passed is longer than 5 characters, only the first 5 are used
	 * 
	 */
	protected boolean validateZipCode(String str, Variable outvar) {
		boolean ret = false;
		
		String[] flds = str.split("\\|");
		
		if (flds.length != 3) {
			outvar.strVal = "Invalid ZipCode string - use 'city|state|zip'";
			// A string without exactly three pipe-separated parts is not a valid combination, so
			// the rule fires with this message.
			return true;
		}
		
		String strCity = flds[0];
		String strState = flds[1];
		String strZip = flds[2];
		
		// Only the first five characters of the zip are checked. For example, "12345-6789" is
		// checked as "12345".
		if (strZip.length() > 5) {
			strZip = flds[2].substring(0,5);
		}
		
		ret = !zipCodes.isZipCodeValid(strZip, strState, strCity);
		// The message is set even when the combination is valid. It is seen only if the rule
		// fires.
		outvar.strVal = "Invalid zip code combination [" + str + "]";
				
		return ret;
	}
	
	/**
	 * logError()
	 * -- Adds an error message to the errMsgs collection
	 * -- During validation the record line number is used in the error message.
	 * -- During compilation the rule (seq) is dislayed.
	 * 
	 */
	public void logError(int ndx,String msg) {
		boolean compile;
		
		// The runErrors sentinel picks the mode: below zero counts a compile error, zero or more
		// counts a run error. compileRules sets it to -1 and validate/executeRules set it to 0, so
		// calling logError outside those paths charges the wrong counter.
		if (runErrors < 0) {
			compile = true;
			this.compileErrors++;
		} else {
			compile = false;
			runErrors++;
		}
		
		// executeRules passes a negative IC here on its error path and validateHeader passes 1,
		// which need not be rule indexes; a blank rule stands in for them.
		ValidationRule rule = (ndx >= 0 && ndx < rules.size()) ? rules.get(ndx) : newRule();
		int seq = rule.getSeq();
		
		if (seq == breakpt) {
			System.out.println("logError: Seq=" + seq);
		}
		
		// During a run, a blank line and a header line go out only when the CSV line number
		// changes. Several errors on one record then share one "Line n:" header, while every
		// compile error gets its own rule header.
		if (compile || this.csvLine != prevErr) {
			errMsgs.add("");
			
			String s;
			if (compile) {
				s = "Rule " + ndx + " - " + rule.toString();
				prevErr = seq;
			} else {
				s = "Line " + this.csvLine + ": " + csv.getLine();
				prevErr = this.csvLine;
			}
			errMsgs.add(s);
		}
		
		errMsgs.add("        " + msg);
		
		return;
	}
	
	/**
	 * validate() - validates the given CSV record line according to the class ruleset
	 * 
	 */
	public int validate(Vector<ValidationRule> rules, int csvLine, WrpCsv csv) {
		this.csvLine = csvLine;
		setRules(rules);
		setCsv(csv);
		
		return validate();
	}
	
	/**
	 * validate()
	 * -- Called to validate a new record but using all
	 *    previously set up criteria, EXCEPT the line number
	 * 
	 */
	public int validate(int csvLine) {
		this.csvLine = csvLine;
		
		int ret = this.validate();
		
		return ret;
	}
	
	/**
	 * validate()
	 * -- Validate the given CSV record using all previously set up criteria
	 * -- Returns the result of the execution, or the negative number of
	 *    compile errors if the rules don't compile
	 * 
	 */
	public int validate() {
		int ret = 0;
		
		if (labels == null) {
			ret = compileRules();
			
			// A compile failure is returned as the negated count. For example, 3 errors give -3.
			if (ret > 0) return -ret;
		}
		
		// State is reset for each record so that error grouping, counts and output start fresh.
		prevErr = -1;
		runErrors = 0;
		errMsgs = new Vector<String>();
		normString = "";
		
		try {
			if (csv != null) {
				// Line 1 is checked against the header instead of the rules when a header is set.
				// REC_GOOD/REC_BAD is returned as the result instead of an error count.
				if (this.csvLine == 1 && this.headerLine != null) {
					ret = validateHeader();
				} else {
					ret = executeRules();
				}
			}
		} catch (ValidationRuntimeException e) {
			String info = e.getDebugInfo();
			String msg = e.getMessage();
			
			this.errMsgs.add("Internal error (" + msg + ") info=[" + info + "]");
			ret = 1;
			// An internal error returns 1 and sets the status to REC_ERROR.
			Stat = REC_ERROR;
		}
				
		return ret;
	}

	/**
	 * validate()
	 * -- Called to validate a new record but using all
	 *    previously set up criteria, EXCEPT the WrpCsv object
	 * 
	 */
	public int validate(WrpCsv csv) {
		this.setCsv(csv);
		
		int ret = this.validate();
		
		return ret;
	}
	
	/**
	 * validateHeader()
	 * -- Validates a WrpCsv formatted header row
	 * -- Returns REC_GOOD if a match, otherwise REC_BAD
	 * 
	 */
	public int validateHeader() {
		int ret = -1;
		
		if (this.headerCsv == null) {
			// The header row is parsed once and kept until setHeaderLine gives a new one.
			this.headerCsv = new WrpCsv(this.headerLine);
		}
		
		int nflds = this.csv.getNumFields();
		int hflds = this.headerCsv.getNumFields();
		
		String sfld = null;
		String hfld = null;
		
		if (nflds == hflds) {
			ret = REC_GOOD;
			
			for (int i = 0;i < nflds;i++) {
				sfld = this.csv.getField(i);
				hfld = this.headerCsv.getField(i);
				
				if (sfld == null || hfld == null) {
					// A null field marks the header bad without logging a message.
					ret = REC_BAD;
				} else if (!sfld.equalsIgnoreCase(hfld)) {
					logError(1,"Header field mismatch.  Expected [" + hfld
							+ "], found [" + sfld + "]");
					ret = REC_BAD;
				}
			}
		} else {
			logError(1,"Wrong number of fields in the header.  Expected ["
					+ hflds + "], found [" + nflds + "]");
			ret = REC_BAD;
		}
		
		return ret;
	}
	
	/**
	 * ValidationRule Class
	 * 
	 * -- Contains rules for validation
	 * 
	 */
	public class ValidationRule {
		public int Id				= 0;
		public int Seq 				= 0;
		public String Label 		= "";
		public String InVar 		= "";
		public int InVarLoc			= -1;
		public String Cmd 			= "";
		public String Arg1 			= "";
		public int Arg1Loc			= -1;
		public String Arg2 			= "";
		public int Arg2Loc			= -1;
		public String OutVar 		= "";
		public int OutVarLoc		= -1;
		public String Result 		= "";
		public String Msg 			= "";
		public String GoTo 			= "";
		public int GoToLoc			= -1;
		public String Comment		= "";
		
		public String toString() {
			String s = null;
			int n;
			
			StringBuffer sb = new StringBuffer("WrpValidationRule: ");
			
			n = getSeq();
			sb.append("Seq=" + n);
			
			s = getLabel();
			if (s.length() > 0) sb.append(", Lbl=[" + s + "]");
			
			s = getInVar();
			if (s.length() > 0) sb.append(", InVar=[" + s + "]");
			
			s = getCmd();
			sb.append(", Cmd=[" + s + "]");
			
			s = getArg1();
			if (s.length() > 0) sb.append(", Arg1=[" + s + "]");
			
			s = getArg2();
			if (s.length() > 0) sb.append(", Arg2=[" + s + "]");
			
			s = getOutVar();
			if (s.length() > 0) sb.append(", OutVar=[" + s + "]");
			
			s = getResult();
			if (s.length() > 0) sb.append(", Result=[" + s + "]");
			
			s = getMsg();
			if (s.length() > 0) sb.append(", Msg=[" + s + "]");
			
			s = getGoTo();
			if (s.length() > 0) sb.append(", GoTo=[" + s + "]");
			
			s = getComment();
			if (s.length() > 0) sb.append(", Comment=[" + s + "]");
			
			String ret = sb.toString();
			
			return ret;
		}
		
		public int getSeq() {
			return Seq;
		}
		
		public void setSeq(int seq) {
			Seq = seq;
		}
		
		public String getLabel() {
			return Label;
		}
		
		public void setLabel(String label) {
			Label = label;
		}
		
		public String getInVar() {
			return InVar;
		}
		
		public void setInVar(String inVar) {
			InVar = inVar;
		}
		
		public String getCmd() {
			return Cmd;
		}
		
		public void setCmd(String cmd) {
			Cmd = cmd;
		}
		
		public String getArg1() {
			return Arg1;
		}
		
		public void setArg1(String arg1) {
			Arg1 = arg1;
		}
		
		public void setArg1Loc(int loc) {
			Arg1Loc = loc;
		}
		
		public int getArg1Loc() {
			return Arg1Loc;
		}
		
		public String getArg2() {
			return Arg2;
		}
		
		public void setArg2(String arg2) {
			Arg2 = arg2;
		}
		
		public void setArg2Loc(int loc) {
			Arg2Loc = loc;
		}
		
		public int getArg2Loc() {
			return Arg2Loc;
		}
		
		public String getOutVar() {
			return OutVar;
		}
		
		public void setOutVar(String outVar) {
			OutVar = outVar;
		}
		
		public String getResult() {
			return Result;
		}
		
		public void setResult(String result) {
			Result = result;
		}
		
		public String getMsg() {
			return Msg;
		}
		
		public void setMsg(String msg) {
			Msg = msg;
		}
		
		public String getGoTo() {
			return GoTo;
		}
		
		public void setGoTo(String goTo) {
			GoTo = goTo;
		}
		
		public String getComment() {
			return Comment;
		}
		
		public void setComment(String comment) {
			Comment = comment;
		}
		
		public int getId() {
			return Id;
		}
		
		public void setId(int id) {
			Id = id;
		}
		
		public int getInVarLoc() {
			return InVarLoc;
		}
		
		public void setInVarLoc(int inVarLoc) {
			InVarLoc = inVarLoc;
		}
		
		public int getOutVarLoc() {
			return OutVarLoc;
		}
		
		public void setOutVarLoc(int outVarLoc) {
			OutVarLoc = outVarLoc;
		}
		
		public int getGoToLoc() {
			return GoToLoc;
		}
		
		public void setGoToLoc(int goToLoc) {
			GoToLoc = goToLoc;
		}
	}
	
	/*************************************************************************** 
	 * Variable class
	 */
	public class Variable {
		public String name	= null;
		public int type		= WrpValidateCsv.TYPE_ERR;
		public Boolean fld	= false;
		
		public String strVal;
		public int intVal;
		public float fltVal;
		public boolean boolVal;
		
		/**
		 * setVal()
		 * 
		 * Sets the value of this variable
		 * 
		 * @throws NumberFormatException
		 */
		public boolean setVal(String val) throws NumberFormatException {
			boolean ret = true;
			
			switch (type) {
				case WrpValidateCsv.TYPE_STR:
					strVal = val;
					break;
				case WrpValidateCsv.TYPE_BOOL:
					// Only lowercase prefixes are recognised: "t"/"y" give true and "f"/"n" give
					// false. Any other value leaves boolVal unchanged and returns false.
					if (val.startsWith("t") || val.startsWith("y")) {
						boolVal = true;
					} else if (val.startsWith("f") || val.startsWith("n")) {
						boolVal = false;
					} else {
						ret = false;
					}
					break;
				case WrpValidateCsv.TYPE_INT:
					int n = Integer.parseInt(val);
					intVal = n;
					break;
				case WrpValidateCsv.TYPE_FLT:
					float f = Float.parseFloat(val);
					fltVal = f;
					break;
				default:
					ret = false;
					break;
			}
			
			return ret;
		}
		
		/**
		 * set()
		 * 
		 * Sets the value of this variable using anothr variable's value
		 * 
		 * @param v
		 * @return true if the value was set, false if the types differ or are unknown
		 */
		public boolean set(Variable v) {
			int type = this.getType();
			int type2 = v.getType();
			
			if (type != type2) return false;
			
			switch (type) {
				case WrpValidateCsv.TYPE_STR:
					this.strVal = v.strVal;
					break;
				case WrpValidateCsv.TYPE_BOOL:
					this.boolVal = v.boolVal;
					break;
				case WrpValidateCsv.TYPE_INT:
					intVal = v.intVal;
					break;
				case WrpValidateCsv.TYPE_FLT:
					this.fltVal = v.fltVal;
					break;
				default:
					return false;
			}
			
			return true;
		}
		
		public Object getVal() {
			if (type == WrpValidateCsv.TYPE_STR) {
				return strVal;
			} else if (type == WrpValidateCsv.TYPE_INT) {
				return intVal;
			} else if (type == WrpValidateCsv.TYPE_FLT) {
				return fltVal;
			} else if (type == WrpValidateCsv.TYPE_BOOL) {
				return  boolVal;
			}
			
			return "*Error*";
		}
		
		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public int getType() {
			return type;
		}
		
		public void setType(int type) {
			this.type = type;
		}
		
		public void setType(String ftype) {
			int type = WrpValidateCsv.varType(ftype);
			this.type = type;
		}
		
		public String getStrVal() {
			return strVal;
		}
		
		public void setStrVal(String strVal) {
			this.strVal = strVal;
		}
		
		public int getIntVal() {
			return intVal;
		}
						
		public void setIntVal(int intVal) {
			this.intVal = intVal;
		}
		
		public float getFltVal() {
			return fltVal;
		}
		
		public void setFltVal(float fltVal) {
			this.fltVal = fltVal;
		}
		
		public boolean isBoolVal() {
			return boolVal;
		}
		
		public void setBoolVal(boolean boolVal) {
			this.boolVal = boolVal;
		}
		
		public boolean isField() {
			return fld;
		}
		
		public void setField(Boolean b) {
			this.fld = b;
		}
		
		public String toString() {
			StringBuffer sb = new StringBuffer("Variable: ");
			
			sb.append(" Name=[" + name + "]");
			
			String s = varType(type);
			sb.append(", Type=" + type + " [" + s + "]");
			switch (type) {
				case WrpValidateCsv.TYPE_STR:
					sb.append(", Val=[" + strVal + "]");
					break;
				case WrpValidateCsv.TYPE_INT:
					sb.append(", Val=[" + intVal + "]");
					break;
				case WrpValidateCsv.TYPE_FLT:
					sb.append(", Val=[" + fltVal + "]");
					break;
				case WrpValidateCsv.TYPE_BOOL:
					sb.append(", Val=[" + boolVal + "]");
					break;
				case WrpValidateCsv.TYPE_ERR:
					sb.append(", Error type");
					break;
				default:
					sb.append(", Unknown data type");
					break;
			}

			if (isField()) {
				sb.append(", Variable is mapped to a Field");
			}
			
			String ret = sb.toString();
			
			return ret;
		}
	}
	
	/*************************************************************************** 
	 * GoToLoc class -- stores GoTo labels and their related locations
	 */
	public class GoToLoc {
		String name;
		int seq;
		int loc;
		
		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public int getSeq() {
			return seq;
		}
		
		public void setSeq(int seq) {
			this.seq = seq;
		}
		
		public int getLoc() {
			return loc;
		}
		
		public void setLoc(int loc) {
			this.loc = loc;
		}
		
		public String toString() {
			StringBuffer sb = new StringBuffer("GoTo Label: ");
			
			sb.append("Name=[" + this.name + "]");
			sb.append(", Seq=[" + this.seq + "]");
			sb.append(", Loc=[" + this.loc + "]");
			
			String ret = sb.toString();
			
			return ret;
		}
	}
	
    /**************************************************************************
     * ValidationRuntimeException -- custom exception class
     */
	public class ValidationRuntimeException extends RuntimeException {
		static final long serialVersionUID = 1L;

		String DebugInfo;
		
		public ValidationRuntimeException() {
			super("Validation Runtime Exception");
			this.DebugInfo = null;
		}
		
		public ValidationRuntimeException(String DebugInfo) {
			super("Validation Runtime Exception");
			this.DebugInfo = DebugInfo;
		}
		
		public ValidationRuntimeException(String DebugInfo, String Message) {
			super(Message);
			this.DebugInfo = DebugInfo;
		}
		
		public String getDebugInfo() {
			return this.DebugInfo;
		}
		
		public void setDebugInfo(String debugInfo) {
			this.DebugInfo = debugInfo;
		}
	}
	
	/*
	 * Static data conversion methods
	 */
	public static String varType(int num) {
		switch (num) {
			case WrpValidateCsv.TYPE_STR:
				return "String";
				
			case WrpValidateCsv.TYPE_BOOL:
				return "Boolean";
				
			case WrpValidateCsv.TYPE_ERR:
				return "Type Error";
				
			case WrpValidateCsv.TYPE_INT:
				return "Integer";
				
			case WrpValidateCsv.TYPE_FLT:
				return "Float";
				
			// The MAP_ codes share this lookup. Their values 0, -1 and -2 do not collide with the
			// TYPE_ codes.
			case WrpValidateCsv.MAP_NFLDS:
				return "Number of Fields";
				
			case WrpValidateCsv.MAP_REC:
				return "Entire Record";
				
			case WrpValidateCsv.MAP_ERR:
				return "Map Error";
		}
		
		return UNKNOWN;
	}
	
	public static int varType(String name) {
		String s = name.toLowerCase();
		
		// Only the first letter decides the type. For example, "int", "i" and "idx" all give INT.
		if (s.startsWith("i")) {
			return WrpValidateCsv.TYPE_INT;
		} else if (s.startsWith("s")) {
			return WrpValidateCsv.TYPE_STR;
		} else if (s.startsWith("f")) {
			return WrpValidateCsv.TYPE_FLT;
		} else if (s.startsWith("b")) {
			return WrpValidateCsv.TYPE_BOOL;
		}
		
		return WrpValidateCsv.TYPE_ERR;
	}
	
	/**
	 * The names are matched ignoring case. "MISSING" corresponds to REC_NONE.
	 */
	public static int recStat(String name) {
		if (name == null) return WrpValidateCsv.REC_ERROR;
		
		String s = name.toUpperCase();
		
		if (s.equals("GOOD"))	{
			return WrpValidateCsv.REC_GOOD;
		} else if (s.equals("BAD")) {
			return WrpValidateCsv.REC_BAD;
		} else if (s.equals("WARN")) {
			return WrpValidateCsv.REC_WARN;
		} else if (s.equals("FUZZY")) {
			return WrpValidateCsv.REC_FUZZY;
		} else if (s.equals("MISSING")) {
			return WrpValidateCsv.REC_NONE;
		}
		
		return WrpValidateCsv.REC_ERROR;
	}
		
	public static String recStat(int num) {
		switch (num) {
			case WrpValidateCsv.REC_GOOD:	
				return "GOOD";
				
			case WrpValidateCsv.REC_BAD:
				return "BAD";
				
			case WrpValidateCsv.REC_WARN:
				return "WARN";
				
			case WrpValidateCsv.REC_FUZZY:
				return "FUZZY";
				
			case WrpValidateCsv.REC_NONE:
				return "MISSING";
		}
	
		return UNKNOWN;
	}
	
	/**
	 * main method
	 * 
	 */
	public static void main(String[] args) {
		ResultSet rs = null;
		
		try {
			UtilDb db = new UtilDb();
			String query = "Call GetWrpValidationRules";
			rs = db.executeQuery(query);
			
		} catch (ClassNotFoundException e) {
			System.err.println("Unable to find MySQL driver class");
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			System.err.println("Unauthorized to create new MySQL Driver class");
			e.printStackTrace();
		} catch (InstantiationException e) {
			System.err.println("Unable to instantiate new MySQL Driver class");
			e.printStackTrace();
		} catch (SQLException e) {
			System.err.println("SQL Exception while opening connection");
			e.printStackTrace();
		}
		
		if (rs == null) {
			System.err.println("No ResultSet returned from query!");
			System.exit(1);
		}
		
		// Create and load WrpValidationRules test object
		WrpValidateCsv val = new WrpValidateCsv();
		
		try {
			val.loadRules(rs);
		} catch (SQLException e) {
			System.err.println("SQL Exception while loading rules");
			e.printStackTrace();
		}
		
		int numErrors = val.compileRules();
		if (numErrors != 0) {
			Vector<String> msgs = val.getErrMsgs();
			
			System.err.println(numErrors + " compile errors found");
			
			for (int i = 0;i < msgs.size();i++) {
				String s = msgs.get(i);
				System.err.println(s);
			}
		} else {
			System.out.println("No compile errors found");	
		}
		
		System.exit(0);
	}
}
