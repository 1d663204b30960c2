/*
 * Pairs a regular expression, compiled once at construction, with a name. The two-argument
 * constructor compiles it with no flags.
 */
package cz.obteren._library;

import java.util.regex.Pattern;

class PatternPair {

	private Pattern pattern;
	private String name;

	public PatternPair(String pattern, String name, int flags) {
		// An invalid pattern makes the constructor throw PatternSyntaxException.
		this.pattern = Pattern.compile(pattern, flags);
		this.name = name;
	}

	public PatternPair(String pattern, String name) {
		this(pattern, name, 0);
	}

}
