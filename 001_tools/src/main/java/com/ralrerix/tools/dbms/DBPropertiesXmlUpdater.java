/*
 * Applies an XSL transformation to the RalreRix Web file DBProperties.xml, which can sit inside a
 * WAR archive, under a deploy directory, or be given as the XML file itself. main parses the
 * arguments into Properties and answers help or version first. It then validates the paths and
 * hands off to updateDbConfigurationXml, which picks a strategy by target type. A WAR is rewritten
 * through ArchivedXMLUpdate.execute, which also stores a backup entry inside the archive. A
 * directory or XML file gets a timestamped sibling backup and is then transformed in place by
 * ArchivedXMLUpdate.applyXsl. Failures surface as OptionsException or IOException, and main turns
 * them into exit codes.
 */
package com.ralrerix.tools.dbms;

import com.ralrerix.tools.utils.OptionsException;
import com.ralrerix.tools.xmlupdate.ArchivedUpdate;
import com.ralrerix.tools.xmlupdate.ArchivedXMLUpdate;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/** Class to update the DBProperties.xml file based on a XSL transformation
  *   
  * This program is intended to run from command line.  Usage:
  * 
  * DBPropertiesXmlUpdater --target {target} --file {XSL-file} [parameters]
  * 
  * Parameters:
  *   --target {file} The target directory or WAR file for RalreRix Web
  *   --file {file}   The XSL Transformation file
  *   --help          Displays information to help you using this program
  *   --version       Displays the version of this utility
  */
public class DBPropertiesXmlUpdater {

    /**
     * Printed alone, with no other text, when --version or -v is given.
     */
    private static final String VERSION = "1.0.1";

    /**
     * These keys name the entries in the parsed Properties, and parseParameters prefixes them with
     * "--" to build the long option names, so renaming one changes the command-line option too.
     */
    private static final String TARGET_PARAM = "target";
    private static final String FILE_PARAM = "file";
    private static final String HELP_PARAM = "help";
    private static final String VERSION_PARAM = "version";

    /**
     * Used in two ways: as the exact zip entry name inside a WAR, and as a relative path resolved
     * against a deploy directory.
     */
    private static final String DBPROPERTIES_XML = "WEB-INF/xml/DBProperties.xml";

    /**
     * OTHER covers both a path that does not exist and an existing file whose extension is neither
     * .war nor .xml.
     */
    private static enum TargetType {WAR_FILE, DIRECTORY, XML_FILE, OTHER;}

    /**
     * Help and version are checked before validation, so --help works even with no --target or
     * --file. Option errors exit with the code carried by OptionsException; I/O errors exit with
     * ArchivedUpdate.UNKNOWN_ERROR.
     */
    public static void main (String[] args) {
        try {
            Properties p = parseParameters(args);
            if (p.getProperty(HELP_PARAM) != null) {
                displayHelp();
                System.exit(0);
            }
            if (p.getProperty(VERSION_PARAM) != null) {
                System.out.println(VERSION);
                System.exit(0);
            }
            // Runs only after the help and version checks, so those flags never require --target
            // or --file.
            validateParameters(p);
            // Both properties are non-null here because validateParameters would have thrown
            // otherwise.
            updateDbConfigurationXml(
                Paths.get(p.getProperty(TARGET_PARAM)),
                Paths.get(p.getProperty(FILE_PARAM))
            );
        } catch (OptionsException oex) {
            // Messages go to standard output, not standard error.
            System.out.println(oex.getMessage());
            System.exit(oex.getCode());
        } catch (IOException ioex) {
            System.out.println(ioex.getMessage());
            System.exit(ArchivedUpdate.UNKNOWN_ERROR);
        } 
    }

    private static void displayHelp() {
        System.out.println(
        "\n" +
        "Utility tool to add DBMS information into the RalreRix Web configuration file DBProperties.xml\n" +
        "\n" +
        "Usage: \n" +
        "   java -jar DBPropertiesXmlUpdater.jar --target <target> --file <xsl-tranformation-file>\n" +
        "\n" +
        "Where: \n" +
        "   <target>: The location of RalreRix Web, it can be one of the following cases:\n" +
        "             - The RalreRix folder within the deploy directory of the application server.\n" +
        "                  for example /opt/apache-tomcat-8/webapps/RalreRix\n" +
        "             - The RalreRix Web WAR file\n" +
        "                  for example /opt/RalreRix/WebUniversal/RalreRix.war\n" +
        "             - The fully qualified path to DBProperties.xml\n" +
        "                  for example /somedirectory/RalreRix/WEB-INF/xml/DBProperties.xml\n" +
        "   <xsl-tranformation-file>: The DBMS specific file that contains the XSLT instructions to update DBProperties.xml\n" +
        "             - This tool usually come with these files or they can be obtained by contacting RalreRix Tech Support.\n" +
        "\n" +
        "Example: \n" +
        "Add Microsoft SQL Server version 2016 to RalreRix Web\n" +
        "   java -jar DBPropertiesXmlUpdater.jar --target /opt/apache-tomcat/webapps/RalreRix --file ./MsSqlServer2016.xslt\n"); 
    }

    /**
     * The directory test comes first, and the extension is matched case-insensitively, so
     * "RalreRix.WAR" gives WAR_FILE and "DBProperties.XML" gives XML_FILE. For a missing path both
     * isDirectory and isFile are false, so it yields OTHER.
     */
    private static TargetType getTargetType(Path target) {
        if (target.toFile().isDirectory()) {
            return TargetType.DIRECTORY;
        }
        if (target.toFile().isFile()) {
            String fileName = target.getFileName().toString().toLowerCase();
            if (fileName.endsWith(".war")) {
                return TargetType.WAR_FILE;
            }
            if (fileName.endsWith(".xml")) {
                return TargetType.XML_FILE;
            }
        }
        return TargetType.OTHER;
    }

    /**
     * Public and callable without validateParameters; a target that is missing or has an unknown
     * extension is still rejected here through TargetType.OTHER.
     */
    public static void updateDbConfigurationXml(Path target, Path xsltFile) throws OptionsException, IOException {
        Path xmlFile;
        TargetType type = getTargetType(target);

        if (type == TargetType.OTHER) {
          throw new OptionsException(target.toString() + " must be a .war, deploy directory, or .xml file", ArchivedUpdate.UNKNOWN_ERROR);
        }
        // An XML_FILE target keeps this value, so the file itself is backed up and transformed.
        xmlFile = target;
        if (type == TargetType.WAR_FILE) {
            // A failed transformation throws an OptionsException and leaves the archive as it was.
            ArchivedXMLUpdate.execute(xmlFile, DBPROPERTIES_XML, xsltFile, true);
            System.out.println("The file " + target + " has been updated.");
            return;
        }
        if (type == TargetType.DIRECTORY) {
            xmlFile = xmlFile.resolve(DBPROPERTIES_XML);
        }
        // The stamp is 14 digits of local time to the second. Two runs in the same second produce
        // the same backup name, and REPLACE_EXISTING overwrites the earlier backup.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        Path backup = xmlFile.resolveSibling(xmlFile.getFileName() + ".bak" + timeStamp);
        // The backup is made before any change. If a deploy directory lacks the file, this copy
        // throws an IOException and main exits with UNKNOWN_ERROR, leaving the target unchanged.
        Files.copy(xmlFile, backup, StandardCopyOption.REPLACE_EXISTING);
        // A failed transformation leaves xmlFile as it was and the backup in place.
        int lReturn = ArchivedXMLUpdate.applyXsl(xmlFile.toFile(), xsltFile.toFile());
        // The nonzero code from applyXsl becomes main's exit code.
        if (lReturn != 0) 
            throw new OptionsException("The XSL transformation of " + xmlFile + " with " + xsltFile + " failed.", lReturn);
        System.out.println("The file " + xmlFile + " has been updated.");
    }

    /**
     * Checks only presence and existence of the target; its type is judged later in
     * updateDbConfigurationXml. The transformation file must be an existing regular file, so a
     * directory is rejected.
     */
    private static void validateParameters(Properties p) throws OptionsException {
        String targetStr = p.getProperty(TARGET_PARAM);
        if (targetStr == null) {
            throw new OptionsException("Please provide the path to RalreRix web using the parameter --" + TARGET_PARAM);
        }
        Path target = Paths.get(targetStr);
        if (!target.toFile().exists()) {
            throw new OptionsException("File or directory not found: " + target);
        }
        String fileStr = p.getProperty(FILE_PARAM);
        if (fileStr == null) {
            throw new OptionsException("Please provide the DBMS enabler tranformation file using the parameter --" + FILE_PARAM);
        } 
        Path file = Paths.get(fileStr);
        if (!file.toFile().exists()) {
            throw new OptionsException("File or directory not found: " + file);
        }
        if (!file.toFile().isFile()) {
            throw new OptionsException(file.toString() + " is not a valid DMBS enabler transformation file.");
        }
    }

    /**
     * Only the option tokens are lowercased, so values keep their case. For example "-T App.war
     * --FILE x.xslt" gives target=App.war and file=x.xslt. A repeated option keeps its last value,
     * and any other token, including a stray positional value, throws.
     */
    private static Properties parseParameters(String[] args) throws OptionsException {
        Properties p = new Properties();
        for (int ii = 0; ii < args.length; ii++) {
            switch(args[ii].toLowerCase()) {
                case "--" + TARGET_PARAM:
                case "-t":
                    // The increment consumes the value, and the length check catches an option
                    // given as the last argument with nothing after it.
                    ii++;
                    if (ii == args.length) {
                        throw new OptionsException("Please provide a valid path after the --" + TARGET_PARAM + " parameter");
                    }
                    p.setProperty(TARGET_PARAM, args[ii]);
                    break;
                case "--" + FILE_PARAM:
                case "-f":
                    ii++;
                    if (ii == args.length) {
                        throw new OptionsException("Please provide a valid path after the --" + FILE_PARAM + " parameter");
                    }
                    p.setProperty(FILE_PARAM, args[ii]);
                    break;
                case "--" + HELP_PARAM:
                case "-h":
                    // Stored as "true" only so main can test for presence.
                    p.setProperty(HELP_PARAM, "true");
                    break;
                case "--" + VERSION_PARAM:
                case "-v":
                    p.setProperty(VERSION_PARAM, "true");
                    break;
                default:
                    throw new OptionsException("Invalid option: " + args[ii]);
            }
        } 
        return p;
    }

}
