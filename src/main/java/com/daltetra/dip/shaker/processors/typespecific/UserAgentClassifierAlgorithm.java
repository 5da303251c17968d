/*
 * Classifies a user-agent string into type, category, brand, version and operating-system fields
 * by running an ordered cascade of substring checks and regular-expression matchers over its
 * lowercased form. The constructor fills the matcher lists and single-pattern fields once through
 * initClassifier. detect then reads them and writes its findings into a caller-supplied
 * UserAgentMatch, stopping at the first rule that fires. Simple rules flagged as "beginning" run
 * before every browser rule, the hand-written branches and the pattern list come next, and the
 * remaining simple rules run last, so list order decides ties. Browser rules call detectOS to fill
 * the operating-system fields.
 */
package com.daltetra.dip.shaker.processors.typespecific;

import com.daltetra.dip.utils.SafePatternMatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class UserAgentClassifierAlgorithm {
    /**
     * The list fields are initialized before this constructor body runs, so initClassifier can
     * append to them; each instance builds its own matchers.
     */
    public UserAgentClassifierAlgorithm() {
        initClassifier();
    }

    /**
     * Result holder filled by detect. Fields that no rule touches stay null, while type is set on
     * every return path of detect, ending with "unknown" when nothing matched.
     */
    public static class UserAgentMatch {
        String type;
        String category;
        String brand;
        String version;
        String os;
        String osVersion;
        String osFlavor;
    }


    public void detect(String v, UserAgentMatch match) {
        // v must be non-null because its length is read first; empty input and a lone "-" give
        // type "none" with every other field left null.
        if (v.length() == 0 || v.equals("-")) {
            match.type = "none";
            return;
        }
        // All lookups and patterns are lowercase, either written that way or lowercased in the
        // matcher constructors, so plain contains and regex checks work on this lowercased copy
        // regardless of the input's case.
        v = v.toLowerCase();

        // various
        for(SimpleMatcher sm : beginMatches) {
            // beginMatches only holds entries added with beginning true; the first one whose
            // lookup occurs wins, and category simply repeats the type, for example "bot".
            if(sm.matches(v)) {
                match.type = sm.type;
                match.category = sm.type;
                match.brand = sm.brand;
                return;
            }
        }

        // IE
        if(v.contains("msie")) {
            // The cheap contains check gates the regex. If the matcher yields "7.0b",
            // startsWith("7.0") gives "IE 7"; a value such as "5.5" passes none of the checks and
            // leaves category null while brand, version and type are still set.
            String ieVersion = ie.matchesAndGetFirst(v);
            if(ieVersion != null) {
                if(ieVersion.equals("10.0")) {
                    match.category = "IE 10";
                }
                if(ieVersion.equals("9.0")) {
                    match.category = "IE 9";
                }
                if(ieVersion.equals("8.0")) {
                    match.category = "IE 8";
                }
                if(ieVersion.startsWith("7.0")) {
                    match.category = "IE 7";
                }
                if(ieVersion.startsWith("6.")) {
                    match.category = "IE 6";
                }
                match.brand = "IE";
                match.version = ieVersion;
                match.type = "browser";
                detectOS(v, match);
                return;
            }
        }

        // IE 11
        if(v.contains("trident")) {
            // The pattern needs "trident/7.0;" followed later by " rv:", so a "trident" string
            // whose matcher yields null falls through to the later checks instead of returning.
            String ieVersion = ie11.matchesAndGetFirst(v);
            if(ieVersion != null) {
                match.brand = "IE";
                match.category = "IE 11";
                match.version = ieVersion;
                match.type = "browser";
                detectOS(v, match);
                return;
            }

        }

        // Firefox
        if(v.contains("firefox")) {
            // The pattern needs a "gecko/" token of at least four version characters and a space
            // before "firefox/", and takes the version up to the next space; when the matcher
            // yields null the string falls through.
            String ffVersion = firefox.matchesAndGetFirst(v);
            if(ffVersion != null) {
                match.type = "browser";
                match.brand = "Firefox";
                match.version = ffVersion;
                // firefoxOldVersions buckets the version: "3.6.28" lands in the "<=3.6" category,
                // while "4.0" matches none of its alternatives and lands in ">=4".
                if(firefoxOldVersions.matches(ffVersion))
                    match.category = "Firefox (<=3.6)";
                else
                    match.category = "Firefox (>=4)";
                detectOS(v, match);
                return;
            }
        }

        // Safari
        if(v.contains("cpu iphone") && v.contains("applewebkit")) {
            match.type = "phone";
            match.brand = "Mobile Safari";
            if(v.contains(" twitter"))
                match.category = "Twitter";
            else if(v.contains(" focus/")) // firefox for iPhone
                match.category = "Firefox Focus";
            else if(v.contains(" crios/")) // Chrome for iPhone
                match.category = "Mobile Chrome";
            else if(v.contains(" gsa/")) { // Google search app
                match.category = "Google Search App";
            }
            else
                match.category = "Mobile Safari";
            match.os = "iOS";
            match.osFlavor = "iPhone";

            // The captured token is the operating-system version and is stored in both version and
            // osVersion after underscores become dots, so "cpu iphone os 9_3_2 like" gives
            // "9.3.2".
            String version = iosVersioniPhone.findAndGetFirst(v);
            if(version != null) {
                match.version = match.osVersion = version.replace('_', '.');
            }
            return;
        }

        // Accepts either the "ipad; u; cpu" or the "ipad; cpu" form together with "applewebkit";
        // category and brand are fixed, with no per-app checks as in the phone branch.
        if( (v.contains("ipad; u; cpu") || v.contains("ipad; cpu"))  && v.contains("applewebkit")) {
            match.type = "tablet";
            match.category = "Mobile Safari";            
            match.brand = "Mobile Safari";
            match.os = "iOS";
            match.osFlavor = "iPad";
            // The pattern allows anything between "ipad;" and "cpu os", so "ipad; u; cpu os 5_1
            // like" gives "5.1".
            String version = iosVersioniPad.findAndGetFirst(v);
            if(version != null) {
                match.version = match.osVersion = version.replace('_', '.');
            }
            return;
        }

        // Android
        if(v.contains("android")) {
            // Any "mobile" anywhere in the string makes it a phone, otherwise a tablet; the brand
            // checks then run in order, with the plain browser label as the fallback.
            match.type = v.contains("mobile") ? "phone" : "tablet";
            if(v.contains(" twitter")) {
                match.brand = "Android";
                match.category = "Twitter";
            }
            else if(v.contains("opera/")) { // mobile opera
                match.brand = "Opera";
                match.category = "Mobile Opera";
            } else if (v.contains("chrome/")) { // mobile chrome
                match.brand = "Chrome";
                match.category = "Mobile Chrome";
            } else { // Android Browser
                match.brand = "Android Browser";
                match.category = "Android Browser";
            }
            match.os = "Android";
            // The matcher captures up to the next semicolon, so "android 4.4.2; x" gives "4.4.2".
            // Both fields are assigned even when it yields null.
            match.version = match.osVersion = androidVersionMatcher.findAndGetFirst(v);
            return;
        }

        // Windows phone
        if(v.contains("windows phone")) {
            match.type = "phone";
            match.brand = "Windows Phone";
            match.category = "Windows Phone";
            match.os = "Windows Phone";
            String version = winPhoneVersionMatcher.findAndGetFirst(v);
            if(version != null) {
                match.version = match.osVersion = version.replace('_', '.');
            }
            return;
        }

        // Entries are tried in the order initClassifier added them. matchAndFill writes nothing
        // into match unless both its filter and its pattern succeed, so a failed entry leaves the
        // fields untouched for the next one.
        for(PatternBrowserWithVersionMatcher pm : browserMatchers) {
            if(pm.matchAndFill(v, match)) {
                return;
            }
        }

        // various
        for(SimpleMatcher sm : endMatches) {
            // endMatches run only after every browser rule has failed, so a string already claimed
            // by a browser rule is never relabelled by a library lookup it happens to contain.
            if(sm.matches(v)) {
                match.type = sm.type;
                match.category = sm.type;
                match.brand = sm.brand;
                return;
            }
        }

        match.type = "unknown";
    }


    /**
     * Sets os, osVersion and osFlavor from the same lowercased string, checking iOS tokens first,
     * then "mac os x", "windows" and "linux", and stopping at the first family found. A string
     * with both "iphone" and "mac os x" is therefore reported as iOS, and a string matching no
     * family leaves the fields as they were.
     */
    private void detectOS(String v, UserAgentMatch match) {
        if (v.contains("ipad") || v.contains("iphone") || v.contains("ipod")) {
            match.os = "iOS";
            // Flavor priority is ipod, then ipad, then iphone, and no version is extracted on this
            // path.
            match.osFlavor = v.contains("ipod") ? "iPod" :
                v.contains("ipad") ? "iPad" : "iPhone";
            return;
        }

        // OSX
        if(v.contains("mac os x")) {
            match.os = "MacOS X";
            // The pattern needs "10" followed by one or more "_" or "." groups, so "mac os x
            // 10_9_5" gives "10.9.5"; with no such token osVersion is left unset.
            String version = macOSXVersionMatcher.findAndGetFirst(v);
            if (version != null) {
                match.osVersion = version.replace('_', '.');
            }
            return;
        }

        // Windows
        if(v.contains("windows")) {
            match.os = "Windows";
            // Reads the number after "windows nt". Flavor then depends on the bits matcher: a
            // token such as "win64", "wow64" or "x64" gives 64 bits, and anything else, including
            // no token at all, counts as 32 bits.
            String version = windowsVersionMatcher.findAndGetFirst(v);
            if(version != null) {
                String v64 = windowsBitsMatcher.findAndGetFirst(v);
                // Calling equals on the constant tolerates a null result from the bits matcher.
                boolean found64 = "64".equals(v64);

                match.osFlavor = found64 ? "64 bits" : "32 bits";
                match.osVersion = "Windows ";
                // Maps the number to a release name; only "5.2" also depends on the bits flag.
                switch(version) {
                    case "4.0":
                        match.osVersion += "NT 4.0";
                        break;
                    case "5.0":
                        match.osVersion += "2000";
                        break;
                    case "5.01":
                        match.osVersion += "2000 SP1";
                        break;
                    case "5.1":
                        match.osVersion += "XP";
                        break;
                    case "5.2":
                        match.osVersion += found64 ? "XP x64 Edition or Server 2003" : "Server 2003";
                        break;
                    case "6.0":
                        match.osVersion += "Vista";
                        break;
                    case "6.1":
                        match.osVersion += "7";
                        break;
                    case "6.2":
                        match.osVersion += "8";
                        break;
                    case "6.3":
                        match.osVersion += "8.1";
                        break;
                    // Numbers starting with "10." are appended as they are, giving for example
                    // "Windows 10.0"; any other unlisted number clears osVersion to null while
                    // osFlavor keeps its bits value.
                    default:
                        if (version.startsWith("10.")) {
                            match.osVersion += version;
                        }
                        else {
                            match.osVersion = null;
                        }
                }
            }
            
            // These checks run after the switch and overwrite its result, even when
            // windowsVersionMatcher found nothing. "windows nt 10.0" ends as "Windows 10" rather
            // than "Windows 10.0", and the 6.2 and 6.1 forms with a 64-bit marker force "64 bits".
            // The 6.0 case sets no flavor, so it keeps the switch's value.
            if (v.contains("windows nt 10.0")) {
                match.osVersion = "Windows 10";
            }
            else if (v.contains("windows nt 6.2; wow64") || v.contains("windows nt 6.2;win64")) {
                match.osVersion = "Windows 8";
                match.osFlavor = "64 bits";
            }
            else if (v.contains("windows nt 6.1; wow64") || v.contains("windows nt 6.1; win64")) {
                match.osVersion = "Windows 7";
                match.osFlavor = "64 bits";
            } 
            else if (v.contains("windows nt 6.1")) {
                match.osVersion = "Windows 7";
                match.osFlavor = "32 bits";
            }
            else if (v.contains("windows nt 6.0")) {
                match.osVersion = "Windows Vista";
            }
            return;
        }

        // Linux
        if(v.contains("linux")) {
            // Flavor checks run in order and leave osFlavor null when none of the four names
            // appears; no version is extracted for this family.
            match.os = "Linux";
            if(v.contains("ubuntu"))
                match.osFlavor = "Ubuntu";
            else if(v.contains("debian"))
                match.osFlavor = "Debian";
            else if(v.contains("fedora"))
                match.osFlavor = "Fedora";
            else if(v.contains("redhat"))
                match.osFlavor = "Redhat";
            return;
        }
    }


    /* ==== Init ==== */
    class PatternBrowserWithVersionMatcher {
        SafePatternMatcher matcher;
        String type;
        /**
         * Plain substring tested before the regex, so the pattern only runs on strings that
         * contain it.
         */
        String fastFilter;
        String brand;

        /**
         * Filter and pattern are lowercased to line up with the lowercased input, while type and
         * brand are kept as given for output.
         */
        PatternBrowserWithVersionMatcher(String type, String brand, String fastFilter, String pattern) {
            this.type = type;
            this.brand = brand;
            this.fastFilter = fastFilter.toLowerCase();
            matcher = new SafePatternMatcher(pattern.toLowerCase());
        }

        /**
         * On success, category and brand both get the brand and version gets the matcher's result,
         * then detectOS fills the OS fields. The class is non-static so this can call the
         * enclosing classifier's detectOS.
         */
        boolean matchAndFill(String v, UserAgentMatch uam) {
            if(fastFilter != null && !v.contains(fastFilter))
                return false;
            // If the matcher yields the first group, a string with "khtml, like gecko)
            // chrome/49.0.2623.112 safari" passes the "chrome" filter and gets version
            // "49.0.2623.112".
            String s = matcher.findAndGetFirst(v);
            if(s != null) {
                uam.type = type;
                uam.category = brand;
                uam.brand = brand;
                uam.version = s;
                detectOS(v, uam);
                return true;		
            }
            return false;
        }
    } 

    /**
     * Static because it uses no classifier state; matching is a plain substring test against the
     * lowercased lookup.
     */
    static class SimpleMatcher {
        String type;
        String brand;
        String lookup;

        SimpleMatcher(String brand , String type, String lookup) {
            this.brand = brand;
            this.type = type;
            this.lookup = lookup.toLowerCase();
        }

        boolean matches(String x) {
            return x.contains(lookup);
        }
    }

    /**
     * Filled once by initClassifier and walked by detect in insertion order, so the first added
     * entry that matches wins.
     */
    List<SimpleMatcher> beginMatches = new ArrayList<UserAgentClassifierAlgorithm.SimpleMatcher>();
    List<PatternBrowserWithVersionMatcher> browserMatchers = new ArrayList<UserAgentClassifierAlgorithm.PatternBrowserWithVersionMatcher>();
    List<SimpleMatcher> endMatches = new ArrayList<UserAgentClassifierAlgorithm.SimpleMatcher>();

    /**
     * Single-pattern matchers used by the hand-written branches and by detectOS; they are assigned
     * in initClassifier and stay null until the constructor has run it.
     */
    SafePatternMatcher firefox;
    SafePatternMatcher firefoxOldVersions ;
    SafePatternMatcher ie;
    SafePatternMatcher ie11;
    SafePatternMatcher iosVersioniPhone;
    SafePatternMatcher iosVersioniPad;
    SafePatternMatcher androidVersionMatcher;
    SafePatternMatcher winPhoneVersionMatcher;
    SafePatternMatcher macOSXVersionMatcher;
    SafePatternMatcher windowsVersionMatcher;
    SafePatternMatcher windowsBitsMatcher;

    /**
     * The order of the add calls is the order detect tries them. Of the simple entries only two
     * pass beginning true, so only those are checked before the browser rules; all others are
     * checked after them.
     */
    private void initClassifier() {
        // Bots, RSS readers and libraries
        addSimpleBot("Google", "Googlebot/", true);
        addSimpleBot("Google", "Googlebot-Image/", false);
        addSimpleBot("Voila", "VoilaBot BETA 1.2 ", false);
        addSimpleBot("Bing", "bingbot/", false);
        addSimpleBot("Yahoo", "Yahoo! Slurp", false);
        addSimpleBot("Baidu", "Baiduspider/", false);
        addSimpleBot("Baidu", "Baiduspider+", false);
        addSimpleBot("Soso", "Sosospider", false);
        addSimpleBot("Yandex", "YandexBot/", false);
        addSimpleBot("Sogou", "Sogou web spider", false);
        addSimpleBot("Sogou", "New-Sogou-Spider/", false);
        addSimpleBot("Exalead", "Exabot/3.0", false);
        addSimpleBot("Google (mobile)", "Googlebot-Mobile/", false);
        addSimpleBot("Twitter", "Twitterbot/", false);
        addSimpleBot("Blekko", "Blekkobot; ScoutJet;", false);
        addSimpleBot("Facebook hit", "facebookexternalhit/", false);
        addSimpleBot("Facebook scraper", "facebookscraper/", false);
        addSimpleBot("Genio", "http://www.genieo.com/webfilter.html", false);
        addSimpleBot("NHN", "http://help.naver.com/robots/", false);
        addSimpleBot("Showyou", "ShowyouBot", false);
        addSimpleBot("Tweetmeme", "TweetmemeBot", false);
        addSimpleBot("Alexa", "http://www.alexa.com/site/help/webmasters;", false);
        addSimpleBot("Mail.RU", "Mail.RU_Bot/2.0", false);
        addSimpleBot("Archive.org", "archive.org_bot", false);
        addSimpleBot("Bing", "BingPreview", false);
        addSimpleBot("Ahrefs", "AhrefsBot", false);
        addSimpleBot("Proximic", "www.proximic.com", false);
        addSimpleBot("MSN", "msnbot", false);
        addSimpleBot("Yandex", "YandexImages", false);
        addSimpleRSS("Google (RSS)", "Feedfetcher-Google", false);
        addSimpleRSS("Magpie", "MagpieRSS/0.", false);
        addSimpleRSS("Apple Syndication", "AppleSyndication/", false);
        addSimpleRSS("Feedly", "Feedly/", false);
        addSimpleLibrary("Adobe AIR", "AdobeAIR/", true);
        addSimpleLibrary("Apple PubSub", "Apple-PubSub/", false);
        addSimpleLibrary("Zend XML-RPC", "Zend_XmlRpc_Client", false);
        addSimpleLibrary("Zend HTTP", "Zend_Http_Client", false);
        addSimpleLibrary("Perl XML-RPC", "PEAR XML_RPC", false);
        addSimpleLibrary("Perl XML-RPC", "PEAR::XML_RPC2/", false);
        addSimpleLibrary("Perl XML-RPC", "RPC::XML::Client", false);
        addSimpleLibrary("PHP XML-RPC (Incutio)", "Incutio XML-RPC PHP", false);
        addSimpleLibrary("PHP XML-RPC", "XML-RPC for PHP", false);
        addSimpleLibrary("Apache XML-RPC (Java)", "Apache XML RPC 3.", false);
        addSimpleLibrary("XML-RPC.NET", "XML-RPC.NET", false);
        // Lookups are lowercased, so this entry fires for any string containing "ruby" anywhere
        // that no earlier rule claimed.
        addSimpleLibrary("Ruby", "Ruby", false);
        addSimpleLibrary("cURL", "libcurl", false);
        addSimpleLibrary("curl", "libcurl", false);
        addSimpleLibrary("wget", "wget", false);
        addSimpleLibrary("wget", "Wget", false);
        addSimpleLibrary("Nagios", "check_http/", false);
        addSimpleLibrary("NewRelic", "NewRelicPinger/", false);
        addSimpleLibrary("Echoping", "Echoping/", false);
        addSimpleLibrary("PHP", "PHP/", false);
        addSimpleLibrary("JS-Kit", "JS-Kit URL Resolver", false);
        addSimpleLibrary("Jakarta Commons", "Jakarta Commons", false);
        addSimpleLibrary("Apache HTTP Client", "Apache-HTTPClient/", false);
        addSimpleLibrary("Google AppEngine", "AppEngine-Google", false);
        addSimpleLibrary("Python urllib", "Python-urllib/", false);


        // These patterns are written in lowercase because, unlike the browserMatchers patterns,
        // they are not lowercased on the way in.
        firefox = new SafePatternMatcher(Pattern.compile(".*gecko/[0-9\\.]{4,} .*firefox/([^ ]*).*" ));
        // Covers versions starting 0., 1., 2., 3.0, 3.1, 3.5 or 3.6; any other value counts as 4
        // or later.
        firefoxOldVersions = new SafePatternMatcher(Pattern.compile("^0\\..*|1\\..*|2\\..*|3\\.0.*|3\\.1.*|3\\.5.*|3\\.6.*"));
        ie = new SafePatternMatcher(Pattern.compile(".*msie ([^;]*);.*"));
        ie11 = new SafePatternMatcher( Pattern.compile(".*trident/7.0;.* rv:([^;\\)]*).*"));
        iosVersioniPhone = new SafePatternMatcher( Pattern.compile("cpu iphone os ([^ ]*) like"));
        iosVersioniPad = new SafePatternMatcher( Pattern.compile("ipad;.*cpu os ([^ ]*) like"));
        androidVersionMatcher = new SafePatternMatcher( Pattern.compile("android ([^;]*)"));
        winPhoneVersionMatcher = new SafePatternMatcher( Pattern.compile("windows phone ([^; ]*)"));
        // Possessive "++" quantifiers never backtrack; the version must start with "10" and
        // continue in "_" or "." steps.
        macOSXVersionMatcher = new SafePatternMatcher( Pattern.compile("mac os x (10(?:[_.]\\d++)++)"));
        windowsVersionMatcher = new SafePatternMatcher( Pattern.compile("windows nt (\\d++\\.\\d++)\\b"));
        // Word boundaries on both sides mean "wow64;" yields "64", while "wow6432" yields nothing
        // because a digit follows "64".
        windowsBitsMatcher = new SafePatternMatcher( Pattern.compile("\\b(?:win|wow|x|ia)(32|64)\\b"));

        // Entries are tried top to bottom, so a string carrying both "edge/" and "chrome/" after
        // "khtml" gets the first entry's brand. The filtered "version/…safari" entry also wins
        // over the generic "applewebkit" fallback, which reports the number after "safari/"
        // instead.
        addBrowserWithVersion("browser", "Edge", "Edge", "KHTML.*Edge/([^ ]*)");
        addBrowserWithVersion("browser", "Chrome", "Chrome", "KHTML.*Chrome/([^ ]*)");
        addBrowserWithVersion("browser", "Safari", "Safari", "AppleWebKit/.*KHTML.*Version/([^ ]*).*Safari");
        addBrowserWithVersion("browser", "Safari", "AppleWebKit", "AppleWebKit/.*KHTML.*Safari/([^ ]*)");
        // The group takes everything after "version/" up to the end of the string.
        addBrowserWithVersion("browser", "Opera", "Opera", "Opera/9.80.*Version/(.*)");
        addBrowserWithVersion("browser", "Netscape", "Netscape", ".*Netscape/([^ ]*).*");
    }

    /**
     * Routes the entry to beginMatches or endMatches by the flag; the three wrappers below only
     * fix the type string to "bot", "library" or "rss".
     */
    private void addSimpleMatch(String brand , String type, String lookup, boolean beginning) {
        if(beginning)
            beginMatches.add(new SimpleMatcher(brand, type, lookup));
        else
            endMatches.add(new SimpleMatcher(brand, type, lookup));		
    }
    private void addSimpleBot(String brand , String lookup, boolean beginning) {
        addSimpleMatch(brand, "bot", lookup, beginning);
    }
    private void addSimpleLibrary(String brand , String lookup, boolean beginning) {
        addSimpleMatch(brand, "library", lookup, beginning);
    }
    private void addSimpleRSS(String brand , String lookup, boolean beginning) {
        addSimpleMatch(brand, "rss", lookup, beginning);
    }

    // For browsers, we return the version of the browser

    private void addBrowserWithVersion(String type, String brand, String fastFilter, String pattern) {
        // Appends to the end of browserMatchers, which is where its order of addition becomes the
        // order of trial.
        browserMatchers.add(new PatternBrowserWithVersionMatcher(type, brand, fastFilter, pattern));
    }
}
