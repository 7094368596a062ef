-- Alerts table for the MariaDB section (DBType 2) of AlertsSQL.xml; the program does not create it.
-- When the alert database has a prefix configured, create the table in the database of that name
-- (the statements use <prefix>.ALERTS).
-- Column order is the order AlertDBRow reads; the flags are numbers (0/1) and SEQUENCE is filled in here.
CREATE TABLE ALERTS (
    DAY_ID          DATE          NOT NULL,
    HOUR_ID         INT           NOT NULL,
    MINUTE_ID       INT           NOT NULL,
    `SEQUENCE`      BIGINT        NOT NULL AUTO_INCREMENT PRIMARY KEY,
    ALERTTIME       DATETIME      NOT NULL,
    MACHINENAME     VARCHAR(255)  NOT NULL,
    PRODUCTID       VARCHAR(255)  NOT NULL,
    SYSTEMCHECKID   VARCHAR(255)  NOT NULL,
    COUNTERCATEGORY VARCHAR(255)  NOT NULL,
    COUNTERINSTANCE VARCHAR(255)  NOT NULL,
    COUNTERNAME     VARCHAR(255)  NOT NULL,
    ALERTID         VARCHAR(255)  NOT NULL,
    ALERTDESC       VARCHAR(2000) NOT NULL,
    READFLAG        SMALLINT      NOT NULL DEFAULT 0,
    ACTEDFLAG       SMALLINT      NOT NULL DEFAULT 0,
    EMAILADDRESSES  TEXT          NOT NULL,
    ERRORMESSAGE    VARCHAR(2000) NOT NULL,
    INDEX ALERTS_COUNTERKEY (MACHINENAME(100), COUNTERCATEGORY(100), COUNTERINSTANCE(100), COUNTERNAME(100)),
    INDEX ALERTS_ALERTID (ALERTID)
) DEFAULT CHARSET = utf8mb4;
