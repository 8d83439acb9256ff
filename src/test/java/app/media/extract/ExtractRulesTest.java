package app.media.extract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.config.SiteConfig;
import app.storage.StreamInfo;
import app.storage.StreamInfoBuilder;
import app.storage.VideoInfo;
import app.video.ExtractorContext;

import core.common.formats.VideoUrlMatcher;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that finding a video rests on: the address matcher, the page and stream-map parsers, the stream address. */
@RunWith(RobolectricTestRunner.class)
public class ExtractRulesTest {
    private final ExtractorContext context = new ExtractorContext();

    @Test
    public void matcherTakesTheVideoIdOfWatchAddressesOnTheSiteOnly() {
        // This must be set before the matcher is fetched. The cases below assume this host and
        // path.
        SiteConfig.getInstance().watchUrl = "https://www.site.test/watch";
        VideoUrlMatcher matcher = VideoUrlMatcher.getInstance();
        assertEquals("abc", matcher.match("https://www.site.test/watch?v=abc&t=5"));
        // Another subdomain of the site still matches. Extra query parameters, as in the line
        // above, are dropped from the id.
        assertEquals("abc", matcher.match("https://m.site.test/watch?v=abc"));
        // A watch address without v, another path, another host and null all give null.
        assertNull(matcher.match("https://www.site.test/watch"));
        assertNull(matcher.match("https://www.site.test/results?v=abc"));
        assertNull(matcher.match("https://othersite.test/watch?v=abc"));
        assertNull(matcher.match(null));
    }

    @Test
    public void playerConfigIsFoundOrFlagsTheAgeGateFallback() {
        PlayerConfigParser parser = new PlayerConfigParser(context);
        PlayerConfigMatch found = parser.parseConfig("x;ytplayer.config = {\"args\":{\"title\":\"T\"}};</script>");
        assertTrue(found.found);
        assertFalse(found.needsFallback);

        // The age-gate marker with no player config means the page is not found but a fallback is
        // needed.
        PlayerConfigMatch gated = parser.parseConfig("<div id=\"player-age-gate-content\">");
        assertFalse(gated.found);
        assertTrue(gated.needsFallback);

        // A config marker whose value is not valid JSON counts as neither found nor gated.
        PlayerConfigMatch broken = parser.parseConfig(";ytplayer.config = {not json};");
        assertFalse(broken.found);
        assertFalse(broken.needsFallback);
    }

    @Test
    public void streamMapSkipsEntriesWithoutItagOrUrlAndTypesGiveExtensions() {
        // There are four entries: a full one, one without itag, one without url, and one with a
        // type. Only the first and the last are kept. Itag 18 with no type gets mp4, and the
        // video/webm type gets webm.
        List<?> streams = new FormatListParser(context).parseStreamMap(
                "itag=18&url=http%3A%2F%2Fh%2F1,url=http%3A%2F%2Fh%2F2,itag=22,"
                        + "itag=43&url=http%3A%2F%2Fh%2F3&type=video%2Fwebm%3B+codecs%3D%22vp8%22");
        assertEquals(2, streams.size());
        StreamInfo first = (StreamInfo) streams.get(0);
        assertEquals("18", first.getItag());
        assertEquals("mp4", first.getExtension());
        StreamInfo typed = (StreamInfo) streams.get(1);
        assertEquals("43", typed.getItag());
        assertEquals("webm", typed.getExtension());
    }

    private String resolve(String query) throws Exception {
        StreamInfo stream = new StreamInfoBuilder("18", new JSONObject(app.json.QueryUtils.parseQuery(query).toString())).build();
        VideoInfo info = new FormatListParser(context).buildFormatsFromJson("id",
                new JsonWrapper(new JSONObject().put("args", new JSONObject().put("url_encoded_fmt_stream_map", "itag=18&url=u"))));
        // The decipher adds "dec-", so the expected address shows whether s went through it.
        ResolveResult result = new StreamUrlResolver(context).resolveStream(text -> "dec-" + text, info, stream);
        return result.valid ? result.url : null;
    }

    @Test
    public void streamAddressRules() throws Exception {
        // A 55-character signature already in the address is kept as is, and s is not deciphered.
        String longSig = "0123456789012345678901234567890123456789012345678901234";
        assertEquals("http://h/v?signature=" + longSig,
                resolve("itag=18&url=" + android.net.Uri.encode("http://h/v?signature=" + longSig) + "&s=enc"));
        // s is deciphered and added as signature; sig is added unchanged; with neither, the
        // address is bare. Without url the result is not valid, so resolve gives null.
        assertEquals("http://h/v?signature=dec-enc", resolve("itag=18&url=http%3A%2F%2Fh%2Fv&s=enc"));
        assertEquals("http://h/v?signature=plain", resolve("itag=18&url=http%3A%2F%2Fh%2Fv&sig=plain"));
        assertEquals("http://h/v", resolve("itag=18&url=http%3A%2F%2Fh%2Fv"));
        assertNull(resolve("itag=18"));

        // An address set on the stream wins over its JSON url. A decipher that gives null does not
        // change that.
        StreamInfo stored = new StreamInfoBuilder("18", new JSONObject().put("url", "http://h/other")).build();
        stored.setUrl("http://h/stored");
        VideoInfo info = new FormatListParser(context).buildFormatsFromJson("id",
                new JsonWrapper(new JSONObject().put("args", new JSONObject().put("url_encoded_fmt_stream_map", "itag=18&url=u"))));
        assertEquals("http://h/stored", new StreamUrlResolver(context).resolveStream(text -> null, info, stored).url);
    }
}
