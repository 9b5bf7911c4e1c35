-- Tables and procedures read by WrpZipCode.loadZipCodes ("Call GetZipCodes") and
-- WrpValidateCsv.loadRules ("Call GetWrpValidationRules"). Safe to load again.

-- One row per zip code and city, as WrpBuildZipCodes writes its CSV (zip,state,city)
CREATE TABLE IF NOT EXISTS zipcodes (
  zipcode VARCHAR(5)  NOT NULL,
  state   CHAR(2)     NOT NULL,
  city    VARCHAR(40) NOT NULL
);

-- One row per validation rule, run in seq order
CREATE TABLE IF NOT EXISTS wrpvalidationrules (
  `id`      INT AUTO_INCREMENT PRIMARY KEY,
  `seq`     INT NOT NULL,
  `label`   VARCHAR(40),
  `invar`   VARCHAR(40),
  `cmd`     VARCHAR(20) NOT NULL,
  `arg1`    VARCHAR(255),
  `arg2`    VARCHAR(255),
  `outvar`  VARCHAR(40),
  `result`  VARCHAR(10),
  `msg`     VARCHAR(255),
  `goto`    VARCHAR(40),
  `comment` VARCHAR(255)
);

-- Rows of one zip code must be adjacent and the list sorted, as findZipCode bisects it
DROP PROCEDURE IF EXISTS GetZipCodes;
CREATE PROCEDURE GetZipCodes()
  SELECT zipcode, state, city FROM zipcodes ORDER BY zipcode;

DROP PROCEDURE IF EXISTS GetWrpValidationRules;
CREATE PROCEDURE GetWrpValidationRules()
  SELECT `id`, `seq`, `label`, `invar`, `cmd`, `arg1`, `arg2`, `outvar`, `result`, `msg`, `goto`, `comment`
    FROM wrpvalidationrules ORDER BY `seq`;
