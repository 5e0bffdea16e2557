/*
 * Stand-in for the app's server on this machine: the data store. Loads the JSON files under
 * <stubs.dir>/data/ and computes what the replies carry (book and chapter state from the packages,
 * BreakTimes and image times from the media files' lengths, tests, glossary, word banks, offers,
 * notifications, settings, media URLs).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Store {
    /** Lead-in before the first line of every chapter, in tenths of a second. */
    static final int LEAD_IN = 5;

    final Path dataDir;
    final Path mediaDir;
    final JsonObject app;
    final String aKey;
    final String mediaBase;
    final List<Book> books = new ArrayList<>();
    final Map<String, Book> bookByKey = new LinkedHashMap<>();
    final Map<String, Chapter> chapterByTKey = new LinkedHashMap<>();
    final Map<Integer, Chapter> chapterById = new LinkedHashMap<>();
    final JsonObject tests;
    final JsonObject glossary;
    final List<JsonObject> packages = new ArrayList<>();
    final List<JsonObject> banks = new ArrayList<>();
    final JsonObject offers;
    final JsonObject notifications;
    final JsonObject accounts;
    /** Paid packages; only StubServer.setPackagePaid changes this set. */
    final Set<String> paid = ConcurrentHashMap.newKeySet();

    static final class Book {
        JsonObject data;
        int id;
        String bKey;
        final List<Chapter> chapters = new ArrayList<>();
    }

    static final class Chapter {
        JsonObject data;
        Book book;
        int id;
        int sortOrder;
        String tKey;
        int textType;
        boolean free;
        String english = "";
        String persian = "";
        String media;          // relative path of the audio or video file, or null
        boolean video;
        long fileSize;
        int durationTenths;
        int previewStart = -1; // tenths of a second; -1 when the chapter has no preview
        final JsonArray breakTimes = new JsonArray();
        final JsonArray images = new JsonArray();
        final JsonArray tips = new JsonArray();
    }

    Store(Path stubsDir) throws IOException {
        dataDir = stubsDir.resolve("data");
        mediaDir = dataDir.resolve("media");
        app = read("app.json");
        aKey = str(app, "AKey");
        mediaBase = str(app, "MediaBase");
        tests = read("tests.json").getAsJsonObject("Tests");
        glossary = read("glossary.json").getAsJsonObject("Glossary");
        offers = read("offers.json");
        notifications = read("notifications.json");
        accounts = read("accounts.json");
        for (JsonElement e : read("packages.json").getAsJsonArray("Packages")) packages.add(e.getAsJsonObject());
        for (JsonElement e : read("leitner.json").getAsJsonArray("Banks")) banks.add(e.getAsJsonObject());
        for (JsonElement e : read("books.json").getAsJsonArray("Books")) {
            Book b = new Book();
            b.data = e.getAsJsonObject();
            b.id = b.data.get("Id").getAsInt();
            b.bKey = str(b.data, "BKey");
            books.add(b);
            bookByKey.put(b.bKey, b);
            int order = 0;
            for (JsonElement ce : b.data.getAsJsonArray("Chapters")) {
                Chapter c = chapter(b, ce.getAsJsonObject(), ++order);
                b.chapters.add(c);
                chapterByTKey.put(c.tKey, c);
                chapterById.put(c.id, c);
            }
        }
    }

    private JsonObject read(String name) throws IOException {
        try (Reader r = Files.newBufferedReader(dataDir.resolve(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String key, int dflt) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? dflt : e.getAsInt();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** A full URL for a path under the media folder; empty stays empty. */
    String url(String relative) {
        return relative == null || relative.isEmpty() ? "" : mediaBase + relative;
    }

    /**
     * Builds a chapter: joins its lines and derives its timings from the media file's length.
     * As the reading screens read them: lines are separated by CRLF, which they turn into one
     * character before applying the character indexes; a line's range starts at the separator
     * before it (the first at 0) and ends before the next one; the first entry is a lead-in of
     * no text, and a line's tip is titled with its text.
     */
    private Chapter chapter(Book b, JsonObject d, int order) throws IOException {
        Chapter c = new Chapter();
        c.data = d;
        c.book = b;
        c.id = d.get("Id").getAsInt();
        c.sortOrder = order;
        c.tKey = str(d, "TKey");
        c.textType = num(d, "TextType", 1);
        c.free = bool(d, "Free");
        List<int[]> ranges = new ArrayList<>();
        List<String> englishLines = new ArrayList<>();
        StringBuilder en = new StringBuilder();
        StringBuilder fa = new StringBuilder();
        int enLength = 0, faLength = 0; // lengths with each CRLF counted as one character
        JsonArray lines = d.has("Lines") ? d.getAsJsonArray("Lines") : new JsonArray();
        for (JsonElement le : lines) {
            JsonArray pair = le.getAsJsonArray();
            int se = enLength, sf = faLength;
            if (en.length() > 0) { en.append("\r\n"); fa.append("\r\n"); enLength++; faLength++; }
            String english = pair.get(0).getAsString(), persian = pair.get(1).getAsString();
            en.append(english);
            fa.append(persian);
            enLength += english.length();
            faLength += persian.length();
            englishLines.add(english);
            ranges.add(new int[]{se, enLength, sf, faLength});
        }
        c.english = en.toString();
        c.persian = fa.toString();
        if (d.has("Video")) { c.media = str(d, "Video"); c.video = true; }
        else if (d.has("Audio")) { c.media = str(d, "Audio"); }
        if (c.media == null || ranges.isEmpty()) return c;

        Path file = media(c.media);
        if (file == null) throw new IOException("chapter " + c.id + ": no media file " + c.media);
        c.fileSize = Files.size(file);
        c.durationTenths = durationTenths(file);
        int n = ranges.size();
        int seg = (c.durationTenths - LEAD_IN) / n;
        if (seg <= 0) throw new IOException("chapter " + c.id + ": " + c.media + " is too short for " + n + " lines");
        int[] start = new int[n], end = new int[n];
        JsonObject leadIn = new JsonObject();
        leadIn.addProperty("Id", c.id * 100);
        leadIn.addProperty("BookTextId", c.id);
        leadIn.addProperty("StartBreakTime", 0);
        leadIn.addProperty("EndBreakTime", LEAD_IN);
        for (String index : new String[]{"StartEnglishCharacterIndex", "EndEnglishCharacterIndex",
                "StartPersianCharacterIndex", "EndPersianCharacterIndex"}) {
            leadIn.addProperty(index, 0);
        }
        leadIn.addProperty("Style", 0);
        c.breakTimes.add(leadIn);
        for (int i = 0; i < n; i++) {
            start[i] = LEAD_IN + i * seg;
            end[i] = LEAD_IN + (i + 1) * seg;
            int[] r = ranges.get(i);
            JsonObject bt = new JsonObject();
            bt.addProperty("Id", c.id * 100 + i + 1);
            bt.addProperty("BookTextId", c.id);
            bt.addProperty("StartBreakTime", start[i]);
            bt.addProperty("EndBreakTime", end[i]);
            bt.addProperty("StartEnglishCharacterIndex", r[0]);
            bt.addProperty("EndEnglishCharacterIndex", r[1]);
            bt.addProperty("StartPersianCharacterIndex", r[2]);
            bt.addProperty("EndPersianCharacterIndex", r[3]);
            bt.addProperty("Style", 0);
            c.breakTimes.add(bt);
        }
        int k = 0;
        if (d.has("Images")) for (JsonElement ie : d.getAsJsonArray("Images")) {
            JsonObject io = ie.getAsJsonObject();
            int line = num(io, "Line", 0);
            JsonObject img = new JsonObject();
            img.addProperty("Id", c.id * 100 + 50 + (++k));
            img.addProperty("BookTextId", c.id);
            img.addProperty("StartShowTime", start[line]);
            img.addProperty("EndShowTime", end[line]);
            img.addProperty("ImageUrl", url(str(io, "Image")));
            img.addProperty("Style", 0);
            c.images.add(img);
        }
        k = 0;
        if (d.has("Tips")) for (JsonElement te : d.getAsJsonArray("Tips")) {
            JsonObject to = te.getAsJsonObject();
            JsonObject tip = new JsonObject();
            tip.addProperty("Id", c.id * 100 + 80 + (++k));
            tip.addProperty("BookTextId", c.id);
            // The reading screen puts a tip under the line whose text its Title contains.
            tip.addProperty("Title", englishLines.get(num(to, "Line", 0)));
            tip.addProperty("Body", str(to, "Body"));
            c.tips.add(tip);
        }
        int preview = num(d, "PreviewLines", 0);
        if (!c.free && preview > 0 && preview < n) c.previewStart = start[preview];
        return c;
    }

    /** Length of a PCM WAV file in tenths of a second, from its header. */
    static int durationTenths(Path file) throws IOException {
        try {
            AudioFileFormat f = AudioSystem.getAudioFileFormat(file.toFile());
            return (int) (f.getFrameLength() * 10L / (long) f.getFormat().getFrameRate());
        } catch (Exception e) {
            throw new IOException("not a readable WAV file: " + file, e);
        }
    }

    /** A file under the media folder, or null (also for paths that leave it). */
    Path media(String relative) {
        if (relative == null || relative.isEmpty()) return null;
        Path p = mediaDir.resolve(relative).normalize();
        if (!p.startsWith(mediaDir.normalize()) || !Files.isRegularFile(p)) return null;
        return p;
    }

    /** A base64 data URI of a media file, as notifications carry their pictures. */
    String dataUri(String relative) throws IOException {
        Path p = media(relative);
        if (p == null) return "";
        return "data:" + contentType(p) + ";base64," + Base64.getEncoder().encodeToString(Files.readAllBytes(p));
    }

    /** Content type from the file's own bytes (a WAV file stays audio/wav whatever its name). */
    static String contentType(Path p) throws IOException {
        byte[] head = new byte[12];
        int n;
        try (java.io.InputStream in = Files.newInputStream(p)) { n = in.readNBytes(head, 0, 12); }
        String s = new String(head, 0, n, StandardCharsets.ISO_8859_1);
        if (n >= 12 && s.startsWith("RIFF") && s.startsWith("WAVE", 8)) return "audio/wav";
        if (n >= 8 && s.startsWith("\u0089PNG")) return "image/png";
        String name = p.getFileName().toString().toLowerCase(Locale.ROOT);
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        if (name.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- packages and access

    JsonObject pkg(String pKey) {
        for (JsonObject p : packages) if (str(p, "PKey").equals(pKey)) return p;
        return null;
    }

    /** Price 0 and -10 packages are active as the data says; paid ones only while paid. */
    boolean active(JsonObject p) {
        return num(p, "Price", 0) > 0 ? paid.contains(str(p, "PKey")) : bool(p, "IsActive");
    }

    private boolean holds(JsonObject p, Book b) {
        for (JsonElement e : p.getAsJsonArray("Books")) if (e.getAsString().equals(b.bKey)) return true;
        return false;
    }

    /** A book is open while an active package holds it. */
    boolean bookActive(Book b) {
        for (JsonObject p : packages) if (active(p) && holds(p, b)) return true;
        return false;
    }

    /** Chapters that are not free open fully only through an active package that is not free. */
    boolean bookUnlocked(Book b) {
        for (JsonObject p : packages) if (num(p, "Price", 0) != 0 && active(p) && holds(p, b)) return true;
        return false;
    }

    boolean fullActive(Chapter c) {
        return c.free || bookUnlocked(c.book);
    }

    /** Locked: not fully active and no preview. Such a chapter is listed without its content. */
    boolean locked(Chapter c) {
        return !fullActive(c) && c.previewStart < 0;
    }

    // ---------------------------------------------------------------- replies

    JsonObject bookJson(Book b) {
        JsonObject d = b.data, o = new JsonObject();
        o.addProperty("Id", b.id);
        o.addProperty("BKey", b.bKey);
        o.addProperty("Title", str(d, "Title"));
        o.addProperty("TitleFa", str(d, "TitleFa"));
        o.addProperty("ImageUrl", url(str(d, "Image")));
        o.addProperty("LastUpdate", str(d, "LastUpdate"));
        o.addProperty("DescriptionFa", str(d, "DescriptionFa"));
        o.addProperty("DescriptionEn", str(d, "DescriptionEn"));
        o.addProperty("HasGlossary", hasGlossary(b));
        o.addProperty("Writers", str(d, "Writers"));
        o.addProperty("Translators", str(d, "Translators"));
        o.addProperty("Publisher", str(d, "Publisher"));
        o.addProperty("IsActive", bookActive(b));
        o.addProperty("BookType", num(d, "BookType", 0));
        o.addProperty("AudioSource", str(d, "AudioSource"));
        return o;
    }

    /**
     * True when the book has a word list and no glossary chapter (TextType 99) of its own: the
     * flag makes the app add its own glossary row, which would double an explicit one.
     */
    boolean hasGlossary(Book b) {
        if (!glossary.has(b.bKey)) return false;
        for (Chapter c : b.chapters) if (c.textType == 99) return false;
        return true;
    }

    JsonObject chapterJson(Chapter c) {
        JsonObject d = c.data, o = new JsonObject();
        boolean full = fullActive(c), locked = locked(c);
        o.addProperty("Id", c.id);
        o.addProperty("BKey", c.book.bKey);
        o.addProperty("GroupId", c.book.id);
        o.addProperty("Title", str(d, "Title"));
        o.addProperty("TitleFa", str(d, "TitleFa"));
        o.addProperty("ImageUrl", url(str(d, "Image")));
        o.addProperty("TKey", c.tKey);
        o.addProperty("EnglishText", locked ? "" : c.english);
        o.addProperty("PersianText", locked ? "" : c.persian);
        String mediaUrl = locked || c.media == null ? "" : url(c.media);
        o.addProperty("AudioUrl", c.video ? "" : mediaUrl);
        o.addProperty("VideoUrl", c.video ? mediaUrl : "");
        o.addProperty("IsAudio", !c.video && !mediaUrl.isEmpty());
        o.addProperty("TextType", c.textType);
        o.addProperty("FileType", c.media == null ? 0 : c.video ? 2 : 1);
        o.addProperty("FileSize", c.fileSize);
        o.addProperty("LastUpdate", str(c.book.data, "LastUpdate"));
        o.addProperty("IsFullActive", full);
        // 0 open, 1 open up to ActivatationNeedStartTime, 2 closed until a package opens it
        o.addProperty("ActivatationNeedType", full ? 0 : c.previewStart > 0 ? 1 : 2);
        o.addProperty("ActivatationNeedStartTime", full ? 0 : c.previewStart);
        o.addProperty("SortOrder", c.sortOrder);
        o.add("BreakTimes", locked ? new JsonArray() : c.breakTimes.deepCopy());
        o.add("Images", locked ? new JsonArray() : c.images.deepCopy());
        o.add("Tests", c.textType == 2 ? testsJson(c) : new JsonArray());
        o.add("Tips", locked ? new JsonArray() : c.tips.deepCopy());
        return o;
    }

    JsonArray chaptersJson(Book b) {
        JsonArray a = new JsonArray();
        for (Chapter c : b.chapters) a.add(chapterJson(c));
        return a;
    }

    /** The questions of a test chapter; options the data leaves out are sent as null. */
    JsonArray testsJson(Chapter c) {
        JsonArray out = new JsonArray();
        if (!tests.has(c.tKey)) return out;
        for (JsonElement qe : tests.getAsJsonArray(c.tKey)) {
            JsonObject q = qe.getAsJsonObject(), o = new JsonObject();
            int qid = q.get("Id").getAsInt();
            o.addProperty("Id", qid);
            o.addProperty("BookTestId", c.id);
            o.addProperty("QuestionType", num(q, "QuestionType", 1));
            o.addProperty("QuestionEn", str(q, "QuestionEn"));
            o.addProperty("QuestionFa", str(q, "QuestionFa"));
            JsonArray items = new JsonArray();
            int i = 0;
            for (JsonElement ie : q.getAsJsonArray("TestItems")) {
                JsonObject it = ie.getAsJsonObject(), x = new JsonObject();
                x.addProperty("Id", qid * 10 + (++i));
                x.addProperty("QuestionEn", str(it, "QuestionEn"));
                x.addProperty("QuestionFa", str(it, "QuestionFa"));
                for (int k = 1; k <= 4; k++) {
                    for (String lang : new String[]{"En", "Fa"}) {
                        String key = "Option" + k + lang;
                        x.add(key, it.has(key) ? it.get(key) : JsonNull.INSTANCE);
                    }
                }
                x.addProperty("Answer", num(it, "Answer", 0));
                items.add(x);
            }
            o.add("TestItems", items);
            out.add(o);
        }
        return out;
    }

    JsonArray glossaryJson(Book b) {
        JsonArray out = new JsonArray();
        if (!glossary.has(b.bKey)) return out;
        int i = 0;
        for (JsonElement e : glossary.getAsJsonArray(b.bKey)) {
            JsonObject w = e.getAsJsonObject(), o = new JsonObject();
            o.addProperty("Id", b.id * 100 + (++i));
            o.addProperty("BookId", b.id);
            o.addProperty("WordEn", str(w, "WordEn"));
            o.addProperty("WordFa", str(w, "WordFa"));
            o.addProperty("MeaningEn", str(w, "MeaningEn"));
            o.addProperty("MeaningFa", str(w, "MeaningFa"));
            out.add(o);
        }
        return out;
    }

    JsonObject packageJson(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", num(p, "Id", 0));
        o.addProperty("PKey", str(p, "PKey"));
        o.addProperty("IsActive", active(p));
        o.addProperty("Title", str(p, "Title"));
        o.addProperty("ImageUrl", url(str(p, "Image")));
        o.addProperty("Price", num(p, "Price", 0));
        o.addProperty("Comments", str(p, "Comments"));
        o.addProperty("HtmlComments", str(p, "HtmlComments"));
        o.addProperty("SortOrder", num(p, "SortOrder", 0));
        JsonArray bs = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("Books")) {
            Book b = bookByKey.get(e.getAsString());
            if (b != null) bs.add(bookJson(b));
        }
        o.add("Books", bs);
        return o;
    }

    JsonArray packagesJson() {
        List<JsonObject> sorted = new ArrayList<>(packages);
        sorted.sort((a, b) -> Integer.compare(num(a, "SortOrder", 0), num(b, "SortOrder", 0)));
        JsonArray a = new JsonArray();
        for (JsonObject p : sorted) a.add(packageJson(p));
        return a;
    }

    /** The package a guest starts with: the first active free one. */
    JsonObject defaultPackage() {
        for (JsonObject p : packages) if (num(p, "Price", 0) == 0 && active(p)) return p;
        return null;
    }

    JsonObject settingJson() {
        JsonObject s = app.getAsJsonObject("Setting").deepCopy();
        for (Map.Entry<String, JsonElement> e : app.getAsJsonObject("Setting").entrySet()) {
            if (e.getKey().startsWith("DefaultImageFor")) s.addProperty(e.getKey(), url(e.getValue().getAsString()));
        }
        return s;
    }

    /** The version entry of a platform type, or null. */
    JsonObject version(int type) {
        for (JsonElement e : app.getAsJsonArray("Versions")) {
            JsonObject v = e.getAsJsonObject();
            if (num(v, "Type", 1) == type) return v;
        }
        return null;
    }

    JsonObject bank(String lbKey) {
        for (JsonObject b : banks) if (str(b, "LbKey").equals(lbKey)) return b;
        return null;
    }

    JsonObject bankJson(JsonObject b) {
        JsonObject o = new JsonObject();
        o.addProperty("LbKey", str(b, "LbKey"));
        o.addProperty("Id", num(b, "Id", 0));
        o.addProperty("Title", str(b, "Title"));
        o.addProperty("Comments", str(b, "Comments"));
        o.addProperty("ImageUrl", url(str(b, "Image")));
        o.addProperty("IsActive", bool(b, "IsActive"));
        o.addProperty("UpdateDate", Instant.parse(str(b, "UpdateDate")).toEpochMilli());
        return o;
    }

    /** The bank's words with an Id above afterId, in Id order. */
    JsonArray wordsJson(JsonObject bank, long afterId) {
        List<JsonObject> words = new ArrayList<>();
        for (JsonElement e : bank.getAsJsonArray("Words")) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("Id").getAsLong() > afterId) words.add(w);
        }
        words.sort((a, b) -> Long.compare(a.get("Id").getAsLong(), b.get("Id").getAsLong()));
        JsonArray out = new JsonArray();
        for (JsonObject w : words) {
            JsonObject o = new JsonObject();
            o.addProperty("Id", w.get("Id").getAsLong());
            o.addProperty("LwKey", "lw" + w.get("Id").getAsLong());
            o.addProperty("LeitnerBookId", num(bank, "Id", 0));
            o.addProperty("WordEn", str(w, "WordEn"));
            o.addProperty("WordFa", str(w, "WordFa"));
            o.addProperty("MeaningEn", str(w, "MeaningEn"));
            o.addProperty("MeaningFa", str(w, "MeaningFa"));
            o.addProperty("Example", str(w, "Example"));
            out.add(o);
        }
        return out;
    }

    List<JsonObject> list(JsonObject holder, String key) {
        if (!holder.has(key)) return Collections.emptyList();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : holder.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }
}
