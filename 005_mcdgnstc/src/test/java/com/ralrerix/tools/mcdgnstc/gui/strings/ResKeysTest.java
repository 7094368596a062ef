package com.ralrerix.tools.mcdgnstc.gui.strings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralrerix.tools.mautils.utilities.locale.LocalizedStrings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Every IDS_ key that the main sources of 004_mautils and 005_mcdgnstc name with a string literal
 * has a text in the Res bundle, as the programs load it through LocalizedStrings.
 */
public class ResKeysTest
{
	private static final Pattern sKeyLiteral = Pattern.compile("\"(IDS_[A-Za-z0-9_]+)\"");

	/**
	 * The folder holding 004_mautils and 005_mcdgnstc: the working directory when run from the
	 * build root, its parent when run from the module folder (as Maven does).
	 */
	private static File findRoot()
	{
		for (File lDir = new File("").getAbsoluteFile(); lDir != null; lDir = lDir.getParentFile())
		{
			if (new File(lDir, "004_mautils/src/main/java").isDirectory() && new File(lDir, "005_mcdgnstc/src/main/java").isDirectory())
			{
				return lDir;
			}
		}
		return null;
	}

	private static Set<String> keysNamedIn(File iSourceDir) throws IOException
	{
		Set<String> lKeys = new TreeSet<String>();
		try (Stream<Path> lFiles = Files.walk(iSourceDir.toPath()))
		{
			List<Path> lJavaFiles = lFiles.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
			for (Path lFile : lJavaFiles)
			{
				Matcher lMatcher = sKeyLiteral.matcher(new String(Files.readAllBytes(lFile), StandardCharsets.UTF_8));
				while (lMatcher.find())
				{
					lKeys.add(lMatcher.group(1));
				}
			}
		}
		return lKeys;
	}

	@Test
	public void everyKeyNamedInTheCodeHasAText() throws IOException
	{
		File lRoot = findRoot();
		assertNotNull("004_mautils and 005_mcdgnstc not found from " + new File("").getAbsolutePath(), lRoot);
		Set<String> lKeys = keysNamedIn(new File(lRoot, "004_mautils/src/main/java"));
		lKeys.addAll(keysNamedIn(new File(lRoot, "005_mcdgnstc/src/main/java")));
		assertTrue("no IDS_ keys found in the sources", lKeys.size() > 100);

		// The programs' English fallback
		LocalizedStrings.Initialize("com.ralrerix.tools.mcdgnstc.gui.strings.Res", "com.ralrerix.tools.mcdgnstc.gui.strings.Res_mn", "en", "");
		Set<String> lMissing = new TreeSet<String>();
		for (String lKey : lKeys)
		{
			if (LocalizedStrings.getString(lKey).startsWith("String not in DB"))
			{
				lMissing.add(lKey);
			}
		}
		assertEquals("IDS_ keys without a text in Res.properties", new TreeSet<String>(), lMissing);
	}
}
