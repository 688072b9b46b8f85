package app.cache;

import com.google.a.a.a_2;
import com.google.a.a.b_2;
import com.google.a.a.d_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Container for the Snapshot message and its nested Entry message. Each field number used when
 * writing matches the tag handled when reading, with tag = field number * 8 + wire type.
 */
public final class CacheProto {
    /**
     * A message with 30 fields. Every scalar field is paired with a has-flag, and only fields
     * whose flag is true are written or counted in the size. Setting a field to "" or 0 through
     * its setter still sets the flag, so the field is written with that default value.
     */
    public static final class Snapshot extends d_2 {
        private boolean compressed = false;
        private boolean hasAuthor;
        private boolean hasChecksum;
        private boolean hasComment;
        private boolean hasCompressed;
        private boolean hasCount;
        private boolean hasDigest;
        private boolean hasEditor;
        private boolean hasEtag;
        private boolean hasFlags;
        private boolean hasHost;
        private boolean hasLabel;
        private boolean hasLevel;
        private boolean hasLocale;
        private boolean hasMime;
        private boolean hasName;
        private boolean hasOrigin;
        private boolean hasOwner;
        private boolean hasPath;
        private boolean hasPrefix;
        private boolean hasQuota;
        private boolean hasRegion;
        private boolean hasRevision;
        private boolean hasSha;
        private boolean hasSize;
        private boolean hasSource;
        private boolean hasTarget;
        private boolean hasTimestamp;
        private boolean hasTtl;
        private boolean hasVersion;
        /**
         * These public fields can be assigned directly. Doing so leaves the matching has-flag
         * false, so the value is neither written nor counted. Use the setter when the value must
         * be serialized.
         */
        public String author = "";
        private String checksum = "";
        private String comment = "";
        public int count = 0;
        private String digest = "";
        public String editor = "";
        private String etag = "";
        private int flags = 0;
        public String host = "";
        private String label = "";
        private int level = 0;
        /**
         * Starts as the shared immutable empty list. addEntries swaps in an ArrayList before the
         * first add.
         */
        private List<Entry> entries = Collections.emptyList();
        private String locale = "";
        public String mime = "";
        public String name = "";
        public String origin = "";
        public String owner = "";
        public String path = "";
        private String prefix = "";
        public int quota = 0;
        private String region = "";
        public int revision = 0;
        private String sha = "";
        /**
         * A value of -1 means the size has not been computed yet. Once a() stores a value, later
         * calls return it unchanged.
         */
        private int serializedSize = -1;
        private int size = 0;
        public String source = "";
        public String target = "";
        public long timestamp = 0;
        private int ttl = 0;
        public String version = "";
        
        /**
         * Reads tags until a tag of 0 appears or input.a(tag) returns false. A scalar field that
         * appears more than once keeps the last value read. Each occurrence of tag 194 appends one
         * more Entry.
         */
        @Override
        public final d_2 a(a_2 input) throws IOException {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    // A tag of 0 ends the message.
                    case 0:
                        return this;
                    case 10:
                        setName(input.e());
                        break;
                    case 18:
                        setOwner(input.e());
                        break;
                    case 26:
                        setVersion(input.e());
                        break;
                    case 34:
                        setChecksum(input.e());
                        break;
                    case 42:
                        setDigest(input.e());
                        break;
                    // 48 = 6 * 8 + 0 is field 6 with wire type 0. Only this field is read with
                    // input.b() and stored as a long. The other numeric fields use input.f() and
                    // are stored as ints.
                    case 48:
                        setTimestamp(input.b());
                        break;
                    case 56:
                        setSize(input.f());
                        break;
                    case 64:
                        setCount(input.f());
                        break;
                    case 72:
                        setFlags(input.f());
                        break;
                    case 82:
                        setLocale(input.e());
                        break;
                    case 90:
                        setRegion(input.e());
                        break;
                    case 96:
                        setLevel(input.f());
                        break;
                    case 106:
                        setLabel(input.e());
                        break;
                    case 114:
                        setPath(input.e());
                        break;
                    case 122:
                        setHost(input.e());
                        break;
                    case 130:
                        setOrigin(input.e());
                        break;
                    case 138:
                        setSource(input.e());
                        break;
                    case 146:
                        setTarget(input.e());
                        break;
                    case 154:
                        setMime(input.e());
                        break;
                    case 160:
                        setQuota(input.f());
                        break;
                    case 170:
                        setEtag(input.e());
                        break;
                    case 178:
                        setSha(input.e());
                        break;
                    case 184:
                        setRevision(input.f());
                        break;
                    case 194:
                        // 194 = 24 * 8 + 2. A fresh Entry is filled from the input and then
                        // appended, so entries keep their wire order.
                        Entry entry = new Entry();
                        input.a(entry);
                        addEntries(entry);
                        break;
                    case 202:
                        setPrefix(input.e());
                        break;
                    case 208:
                        setTtl(input.f());
                        break;
                    case 218:
                        // There is no setter for comment, so the flag is set here. Without the
                        // flag, the parsed value would be dropped when writing.
                        String comment = input.e();
                        this.hasComment = true;
                        this.comment = comment;
                        break;
                    case 224:
                        // 224 = 28 * 8 + 0. As with comment, there is no setter, so the has-flag
                        // is set by hand.
                        boolean compressed = input.d();
                        this.hasCompressed = true;
                        this.compressed = compressed;
                        break;
                    case 234:
                        setAuthor(input.e());
                        break;
                    case 242:
                        setEditor(input.e());
                        break;
                    // Any tag not listed above is passed to input.a(tag). Parsing continues only
                    // while that call returns true.
                    default:
                        if (!input.a(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
        
        public final Snapshot setName(String str) {
            this.hasName = true;
            this.name = str;
            return this;
        }
        
        public final Snapshot setOwner(String str) {
            this.hasOwner = true;
            this.owner = str;
            return this;
        }
        
        public final Snapshot setVersion(String str) {
            this.hasVersion = true;
            this.version = str;
            return this;
        }
        
        public final Snapshot setChecksum(String str) {
            this.hasChecksum = true;
            this.checksum = str;
            return this;
        }
        
        public final Snapshot setDigest(String str) {
            this.hasDigest = true;
            this.digest = str;
            return this;
        }
        
        public final Snapshot setTimestamp(long timestamp) {
            this.hasTimestamp = true;
            this.timestamp = timestamp;
            return this;
        }
        
        public final Snapshot setSize(int i) {
            this.hasSize = true;
            this.size = i;
            return this;
        }
        
        public final Snapshot setCount(int i) {
            this.hasCount = true;
            this.count = i;
            return this;
        }
        
        public final Snapshot setFlags(int i) {
            this.hasFlags = true;
            this.flags = i;
            return this;
        }
        
        public final Snapshot setLocale(String str) {
            this.hasLocale = true;
            this.locale = str;
            return this;
        }
        
        public final Snapshot setRegion(String str) {
            this.hasRegion = true;
            this.region = str;
            return this;
        }
        
        public final Snapshot setLevel(int i) {
            this.hasLevel = true;
            this.level = i;
            return this;
        }
        
        public final Snapshot setLabel(String str) {
            this.hasLabel = true;
            this.label = str;
            return this;
        }
        
        public final Snapshot setPath(String str) {
            this.hasPath = true;
            this.path = str;
            return this;
        }
        
        public final Snapshot setHost(String str) {
            this.hasHost = true;
            this.host = str;
            return this;
        }
        
        public final Snapshot setOrigin(String str) {
            this.hasOrigin = true;
            this.origin = str;
            return this;
        }
        
        public final Snapshot setSource(String str) {
            this.hasSource = true;
            this.source = str;
            return this;
        }
        
        public final Snapshot setTarget(String str) {
            this.hasTarget = true;
            this.target = str;
            return this;
        }
        
        public final Snapshot setMime(String str) {
            this.hasMime = true;
            this.mime = str;
            return this;
        }
        
        public final Snapshot setQuota(int i) {
            this.hasQuota = true;
            this.quota = i;
            return this;
        }
        
        public final Snapshot setEtag(String str) {
            this.hasEtag = true;
            this.etag = str;
            return this;
        }
        
        public final Snapshot setSha(String str) {
            this.hasSha = true;
            this.sha = str;
            return this;
        }
        
        public final Snapshot setRevision(int i) {
            this.hasRevision = true;
            this.revision = i;
            return this;
        }
        
        /**
         * An empty list is replaced by an ArrayList because the initial Collections.emptyList()
         * rejects add with UnsupportedOperationException. Entries have no has-flag, and an empty
         * list writes nothing.
         */
        public final Snapshot addEntries(Entry entry) {
            if (this.entries.isEmpty()) {
                this.entries = new ArrayList<>();
            }
            this.entries.add(entry);
            return this;
        }
        
        public final Snapshot setPrefix(String str) {
            this.hasPrefix = true;
            this.prefix = str;
            return this;
        }
        
        public final Snapshot setTtl(int i) {
            this.hasTtl = true;
            this.ttl = i;
            return this;
        }
        
        public final Snapshot setAuthor(String str) {
            this.hasAuthor = true;
            this.author = str;
            return this;
        }
        
        public final Snapshot setEditor(String str) {
            this.hasEditor = true;
            this.editor = str;
            return this;
        }
        
        /**
         * Writes fields in ascending field-number order, skipping any field whose has-flag is
         * false. Each Entry is written as its own field 24, once per element.
         */
        @Override
        public final void a(b_2 output) throws IOException {
            if (this.hasName) {
                output.a(1, this.name);
            }
            if (this.hasOwner) {
                output.a(2, this.owner);
            }
            if (this.hasVersion) {
                output.a(3, this.version);
            }
            if (this.hasChecksum) {
                output.a(4, this.checksum);
            }
            if (this.hasDigest) {
                output.a(5, this.digest);
            }
            if (this.hasTimestamp) {
                output.a(6, this.timestamp);
            }
            if (this.hasSize) {
                output.a(7, this.size);
            }
            if (this.hasCount) {
                output.a(8, this.count);
            }
            if (this.hasFlags) {
                output.a(9, this.flags);
            }
            if (this.hasLocale) {
                output.a(10, this.locale);
            }
            if (this.hasRegion) {
                output.a(11, this.region);
            }
            if (this.hasLevel) {
                output.a(12, this.level);
            }
            if (this.hasLabel) {
                output.a(13, this.label);
            }
            if (this.hasPath) {
                output.a(14, this.path);
            }
            if (this.hasHost) {
                output.a(15, this.host);
            }
            if (this.hasOrigin) {
                output.a(16, this.origin);
            }
            if (this.hasSource) {
                output.a(17, this.source);
            }
            if (this.hasTarget) {
                output.a(18, this.target);
            }
            if (this.hasMime) {
                output.a(19, this.mime);
            }
            if (this.hasQuota) {
                output.a(20, this.quota);
            }
            if (this.hasEtag) {
                output.a(21, this.etag);
            }
            if (this.hasSha) {
                output.a(22, this.sha);
            }
            if (this.hasRevision) {
                output.a(23, this.revision);
            }
            // A repeated field with no presence flag: zero entries produce no output for field 24.
            for (Entry entry : this.entries) {
                output.a(24, entry);
            }
            if (this.hasPrefix) {
                output.a(25, this.prefix);
            }
            if (this.hasTtl) {
                output.a(26, this.ttl);
            }
            if (this.hasComment) {
                output.a(27, this.comment);
            }
            if (this.hasCompressed) {
                output.a(28, this.compressed);
            }
            if (this.hasAuthor) {
                output.a(29, this.author);
            }
            if (this.hasEditor) {
                output.a(30, this.editor);
            }
        }
        
        /**
         * Sums the encoded size of every present field and caches the total in serializedSize.
         * Entries are added before revision here, which does not change the sum.
         */
        @Override
        public final int a() {
            int i = 0;
            if (this.serializedSize >= 0) {
                return this.serializedSize;
            }
            if (this.hasName) {
                i = 0 + b_2.b(1, this.name);
            }
            if (this.hasOwner) {
                i += b_2.b(2, this.owner);
            }
            if (this.hasVersion) {
                i += b_2.b(3, this.version);
            }
            if (this.hasChecksum) {
                i += b_2.b(4, this.checksum);
            }
            if (this.hasDigest) {
                i += b_2.b(5, this.digest);
            }
            if (this.hasTimestamp) {
                i += b_2.b(6, this.timestamp);
            }
            if (this.hasSize) {
                i += b_2.b(7, this.size);
            }
            if (this.hasCount) {
                i += b_2.b(8, this.count);
            }
            if (this.hasFlags) {
                i += b_2.b(9, this.flags);
            }
            if (this.hasLocale) {
                i += b_2.b(10, this.locale);
            }
            if (this.hasRegion) {
                i += b_2.b(11, this.region);
            }
            if (this.hasLevel) {
                i += b_2.b(12, this.level);
            }
            if (this.hasLabel) {
                i += b_2.b(13, this.label);
            }
            if (this.hasPath) {
                i += b_2.b(14, this.path);
            }
            if (this.hasHost) {
                i += b_2.b(15, this.host);
            }
            if (this.hasOrigin) {
                i += b_2.b(16, this.origin);
            }
            if (this.hasSource) {
                i += b_2.b(17, this.source);
            }
            if (this.hasTarget) {
                i += b_2.b(18, this.target);
            }
            if (this.hasMime) {
                i += b_2.b(19, this.mime);
            }
            if (this.hasQuota) {
                i += b_2.b(20, this.quota);
            }
            if (this.hasEtag) {
                i += b_2.b(21, this.etag);
            }
            if (this.hasSha) {
                i += b_2.b(22, this.sha);
            }
            for (Entry entry : this.entries) {
                i += b_2.b(24, entry);
            }
            if (this.hasRevision) {
                i += b_2.b(23, this.revision);
            }
            if (this.hasPrefix) {
                i += b_2.b(25, this.prefix);
            }
            if (this.hasTtl) {
                i += b_2.b(26, this.ttl);
            }
            if (this.hasComment) {
                i += b_2.b(27, this.comment);
            }
            if (this.hasCompressed) {
                // Field 28 holds a boolean. The 1 counts the boolean's single value byte, and the
                // call supplies the rest of the field's size.
                i += b_2.b(28) + 1;
            }
            if (this.hasAuthor) {
                i += b_2.b(29, this.author);
            }
            if (this.hasEditor) {
                i += b_2.b(30, this.editor);
            }
            this.serializedSize = i;
            return i;
        }
        
        /**
         * A nested message with four optional fields: key (1), number (2), index (3) and text (4).
         * It follows the same has-flag rules as Snapshot.
         */
        public static final class Entry extends d_2 {
            private boolean hasIndex;
            private boolean hasKey;
            private boolean hasNumber;
            private boolean hasText;
            private int index = 0;
            private String key = "";
            private int number = 0;
            /**
             * A value of -1 means not yet computed. After the first a(), the cached value is
             * returned.
             */
            private int serializedSize = -1;
            private String text = "";
            
            /**
             * Tags 10, 16, 24 and 34 are fields 1 to 4. For example, 34 = 4 * 8 + 2. A repeated
             * tag keeps the last value read.
             */
            @Override
            public final d_2 a(a_2 input) throws IOException {
                while (true) {
                    int tag = input.a();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setKey(input.e());
                            break;
                        case 16:
                            setNumber(input.f());
                            break;
                        case 24:
                            setIndex(input.f());
                            break;
                        case 34:
                            setText(input.e());
                            break;
                        default:
                            if (!input.a(tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }
            
            public final Entry setKey(String str) {
                this.hasKey = true;
                this.key = str;
                return this;
            }
            
            public final Entry setNumber(int i) {
                this.hasNumber = true;
                this.number = i;
                return this;
            }
            
            public final Entry setIndex(int i) {
                this.hasIndex = true;
                this.index = i;
                return this;
            }
            
            public final Entry setText(String str) {
                this.hasText = true;
                this.text = str;
                return this;
            }
            
            /**
             * Writes only the fields whose has-flag is set, in field-number order.
             */
            @Override
            public final void a(b_2 output) throws IOException {
                if (this.hasKey) {
                    output.a(1, this.key);
                }
                if (this.hasNumber) {
                    output.a(2, this.number);
                }
                if (this.hasIndex) {
                    output.a(3, this.index);
                }
                if (this.hasText) {
                    output.a(4, this.text);
                }
            }
            
            @Override
            public final int a() {
                int i = 0;
                if (this.serializedSize >= 0) {
                    return this.serializedSize;
                }
                if (this.hasKey) {
                    i = 0 + b_2.b(1, this.key);
                }
                if (this.hasNumber) {
                    i += b_2.b(2, this.number);
                }
                if (this.hasIndex) {
                    i += b_2.b(3, this.index);
                }
                if (this.hasText) {
                    i += b_2.b(4, this.text);
                }
                this.serializedSize = i;
                return i;
            }
        }
    }
}
