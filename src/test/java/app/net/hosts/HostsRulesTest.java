/*
 * Tests HostsParser and GlobToRegex. Hosts lines that carry an address become "h " rules, bare
 * names stay as they are, and comments are kept only outside strict mode. Rules are equal only
 * when both match and flag agree. Glob wildcards become regex pieces.
 */
package app.net.hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.adblock.AdBlock;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class HostsRulesTest {

    private static List<String> matches(String content, boolean strict) {
        List<String> out = new ArrayList<>();
        for (AdBlock block : HostsParser.parse(content, strict)) out.add(block.getMatch());
        return out;
    }

    @Test
    public void hostsLinesBecomeRulesAndStrictModeDropsComments() {
        // The blank line appears in neither result, so empty lines are dropped in both modes.
        String hosts = "# ads\n127.0.0.1 ads.example\n\n0.0.0.0 track.example\n// note\nplain.example\n";
        assertEquals(List.of("h ads.example", "h track.example", "plain.example"), matches(hosts, true));
        assertEquals(List.of("# ads", "h ads.example", "h track.example", "// note", "plain.example"), matches(hosts, false));
    }

    @Test
    public void aRuleEqualsOnlyARuleOfTheSameMatchAndFlag() {
        List<AdBlock> rules = HostsParser.parse("127.0.0.1 ads.example\n", true);
        assertTrue(rules.contains(new AdBlock("h ads.example")));
        assertFalse(rules.contains(new AdBlock("h track.example")));
        // Same match but a false flag, so this rule does not count as equal to the parsed one.
        assertFalse(rules.contains(new AdBlock(-1, "h ads.example", false)));
    }

    @Test
    public void globWildcardsBecomeRegexAndBackslashKeepsThemLiteral() {
        GlobToRegex glob = new GlobToRegex();
        // * becomes .*, ? becomes a single ., and a dot is escaped.
        assertEquals(".*\\.ad.\\.example", glob.toRegex("*.ad?.example"));
        // # becomes \d, + becomes .+, and parentheses are escaped.
        assertEquals("v\\d.+\\(x\\)", glob.toRegex("v#+(x)"));
        // \* stays a literal star, while a backslash before an ordinary letter becomes a literal
        // backslash.
        assertEquals("a\\*b\\\\c", glob.toRegex("a\\*b\\c"));
        assertEquals(true, "cdn.ads.example".matches(glob.toRegex("*.ad?.example")));
    }
}
