/*
 * Defines Snapshot, a record of many optional string, int, long and boolean fields plus a repeated
 * list of nested Entry records, and converts it to and from a tagged binary form through the three
 * a methods it overrides from d_2. Each optional field is paired with a has-flag: reading loops
 * over tags from an a_2 and routes each one to a setter that sets both value and flag, writing
 * emits only flagged fields to a b_2 in ascending field number, and the size method sums the same
 * fields and caches the total. Entry repeats the same pattern for four fields of its own.
 */
package app.cache;

import com.google.a.a.a_2;
import com.google.a.a.b_2;
import com.google.a.a.d_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holder class whose only member is the nested Snapshot type.
 */
public final class CacheProto {
    /**
     * A field reaches the output only when its has-flag is true, so a default value passed through
     * a setter, such as an empty string or 0, is still written, while a field that was never set
     * is not.
     */
    public static final class Snapshot extends d_2 {
        private boolean compressed = false;
        /**
         * Each hasX flag records whether X came from its setter or from the reader; all start
         * false, and none is ever cleared by the code here.
         */
        private boolean hasAuthor;
        private boolean hasChecksum;
        private boolean hasComment;
        private boolean hasCompressed;
        private boolean hasLikeCount;
        private boolean hasDigest;
        private boolean hasFullImageUrl;
        private boolean hasEtag;
        private boolean hasFlags;
        private boolean hasUserName;
        private boolean hasLabel;
        private boolean hasLevel;
        private boolean hasLocale;
        private boolean hasAspectRatio;
        private boolean hasAdSlot;
        private boolean hasOrigin;
        private boolean hasId;
        private boolean hasPath;
        private boolean hasPrefix;
        private boolean hasRowType;
        private boolean hasRegion;
        private boolean hasLiked;
        private boolean hasSha;
        private boolean hasSize;
        private boolean hasShareLink;
        private boolean hasText;
        private boolean hasTimestamp;
        private boolean hasTtl;
        private boolean hasImageUrl;
        /**
         * Public fields such as author can be assigned directly, but that leaves the matching
         * has-flag false, so the value is neither written by a(b_2) nor counted by a(); the setter
         * is needed for the value to be included.
         */
        public String author = "";
        private String checksum = "";
        private String comment = "";
        public int likeCount = 0;
        private String digest = "";
        public String fullImageUrl = "";
        private String etag = "";
        private int flags = 0;
        public String userName = "";
        private String label = "";
        private int level = 0;
        /**
         * Starts as the shared immutable empty list; addEntries swaps in an ArrayList on the first
         * add. Entries have no has-flag: every element is written, and an empty list writes
         * nothing.
         */
        private List<Entry> entries = Collections.emptyList();
        private String locale = "";
        public String aspectRatio = "";
        public String adSlot = "";
        public String origin = "";
        public String id = "";
        public String path = "";
        private String prefix = "";
        public int rowType = 0;
        private String region = "";
        public int liked = 0;
        private String sha = "";
        /**
         * -1 means not yet computed; a() stores its sum here and returns the stored value on later
         * calls.
         */
        private int serializedSize = -1;
        private int size = 0;
        public String shareLink = "";
        public String text = "";
        /**
         * The only long field, read with input.b() and written under field 6, while the int fields
         * are read with input.f().
         */
        public long timestamp = 0;
        private int ttl = 0;
        public String imageUrl = "";
        
        /**
         * Reads tags until input.a() returns 0 or input.a(tag) returns false for an unlisted tag,
         * then returns this. Each tag is the field number times eight plus a low code, 2 for
         * strings and nested records and 0 for ints, longs and booleans: 242 is 30*8+2, the
         * fullImageUrl string, and 160 is 20*8+0, rowType. A repeated tag overwrites the earlier
         * value, except for entries, which are appended.
         */
        @Override
        public final d_2 a(a_2 input) throws IOException {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        setAdSlot(input.e());
                        break;
                    case 18:
                        setId(input.e());
                        break;
                    case 26:
                        setImageUrl(input.e());
                        break;
                    case 34:
                        setChecksum(input.e());
                        break;
                    case 42:
                        setDigest(input.e());
                        break;
                    // 48 is 6*8+0, so the timestamp arrives as a plain number and is read as a
                    // long.
                    case 48:
                        setTimestamp(input.b());
                        break;
                    case 56:
                        setSize(input.f());
                        break;
                    case 64:
                        setLikeCount(input.f());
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
                        setUserName(input.e());
                        break;
                    case 130:
                        setOrigin(input.e());
                        break;
                    case 138:
                        setShareLink(input.e());
                        break;
                    case 146:
                        setText(input.e());
                        break;
                    case 154:
                        setAspectRatio(input.e());
                        break;
                    // 160 is 20*8+0, so rowType is read as an int through input.f(), like the
                    // other int fields.
                    case 160:
                        setRowType(input.f());
                        break;
                    case 170:
                        setEtag(input.e());
                        break;
                    case 178:
                        setSha(input.e());
                        break;
                    case 184:
                        setLiked(input.f());
                        break;
                    case 194:
                        // 194 is 24*8+2: a fresh Entry is filled by input.a(entry) and then
                        // appended, so each occurrence of this tag adds one element in stream
                        // order.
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
                        // No setter exists for comment or compressed, so the flag and the value
                        // are assigned here directly; both are needed, because writing and sizing
                        // check only the flag.
                        String comment = input.e();
                        this.hasComment = true;
                        this.comment = comment;
                        break;
                    case 224:
                        // 224 is 28*8+0; the boolean comes from input.d(), the only read of that
                        // kind in this class.
                        boolean compressed = input.d();
                        this.hasCompressed = true;
                        this.compressed = compressed;
                        break;
                    case 234:
                        setAuthor(input.e());
                        break;
                    case 242:
                        setFullImageUrl(input.e());
                        break;
                    // Any tag not listed above, including one with a known field number but an
                    // unexpected low code, goes to input.a(tag); a false result ends the read
                    // early and keeps the fields already set.
                    default:
                        if (!input.a(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
        
        /**
         * Each setX method sets the has-flag and stores the value, then returns this so calls can
         * be chained, for example new Snapshot().setId(a).setPath(b). Calling one twice keeps only
         * the last value.
         */
        public final Snapshot setAdSlot(String str) {
            this.hasAdSlot = true;
            this.adSlot = str;
            return this;
        }
        
        public final Snapshot setId(String str) {
            this.hasId = true;
            this.id = str;
            return this;
        }
        
        public final Snapshot setImageUrl(String str) {
            this.hasImageUrl = true;
            this.imageUrl = str;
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
        
        public final Snapshot setLikeCount(int i) {
            this.hasLikeCount = true;
            this.likeCount = i;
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
        
        public final Snapshot setUserName(String str) {
            this.hasUserName = true;
            this.userName = str;
            return this;
        }
        
        public final Snapshot setOrigin(String str) {
            this.hasOrigin = true;
            this.origin = str;
            return this;
        }
        
        public final Snapshot setShareLink(String str) {
            this.hasShareLink = true;
            this.shareLink = str;
            return this;
        }
        
        public final Snapshot setText(String str) {
            this.hasText = true;
            this.text = str;
            return this;
        }
        
        public final Snapshot setAspectRatio(String str) {
            this.hasAspectRatio = true;
            this.aspectRatio = str;
            return this;
        }
        
        public final Snapshot setRowType(int i) {
            this.hasRowType = true;
            this.rowType = i;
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
        
        public final Snapshot setLiked(int i) {
            this.hasLiked = true;
            this.liked = i;
            return this;
        }
        
        /**
         * Appends in call order, which is also the order written under field 24. The isEmpty check
         * swaps the shared empty list, whose add would throw, for a mutable ArrayList; an
         * ArrayList that is already empty is simply replaced by another.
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
        
        public final Snapshot setFullImageUrl(String str) {
            this.hasFullImageUrl = true;
            this.fullImageUrl = str;
            return this;
        }
        
        /**
         * Writes each flagged field under its field number (1 to 30), not its tag, in ascending
         * order, so a reader that sees these fields in this sequence meets them in the same order
         * as the reader's cases. Strings, ints, the long timestamp, the boolean and each Entry go
         * through output.a with matching argument types.
         */
        @Override
        public final void a(b_2 output) throws IOException {
            if (this.hasAdSlot) {
                output.a(1, this.adSlot);
            }
            if (this.hasId) {
                output.a(2, this.id);
            }
            if (this.hasImageUrl) {
                output.a(3, this.imageUrl);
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
            if (this.hasLikeCount) {
                output.a(8, this.likeCount);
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
            if (this.hasUserName) {
                output.a(15, this.userName);
            }
            if (this.hasOrigin) {
                output.a(16, this.origin);
            }
            if (this.hasShareLink) {
                output.a(17, this.shareLink);
            }
            if (this.hasText) {
                output.a(18, this.text);
            }
            if (this.hasAspectRatio) {
                output.a(19, this.aspectRatio);
            }
            if (this.hasRowType) {
                output.a(20, this.rowType);
            }
            if (this.hasEtag) {
                output.a(21, this.etag);
            }
            if (this.hasSha) {
                output.a(22, this.sha);
            }
            if (this.hasLiked) {
                output.a(23, this.liked);
            }
            // Each entry is written as its own field-24 record in list order, so reading the
            // output back rebuilds the list in the same order.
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
            // This flag is set only by the reader at tag 224, so a Snapshot built in code never
            // writes field 28.
            if (this.hasCompressed) {
                output.a(28, this.compressed);
            }
            if (this.hasAuthor) {
                output.a(29, this.author);
            }
            if (this.hasFullImageUrl) {
                output.a(30, this.fullImageUrl);
            }
        }
        
        /**
         * Sums the encoded size of every present field and caches the total in serializedSize.
         * Entries are added before liked here, which does not change the sum.
         */
        @Override
        public final int a() {
            // Starts at 0 so that a Snapshot with no flags and no entries has size 0.
            int i = 0;
            // Any cached value of 0 or more is returned as is; only the initial -1 forces a
            // recount.
            if (this.serializedSize >= 0) {
                return this.serializedSize;
            }
            if (this.hasAdSlot) {
                // i is still 0 at this point, so adding to 0 is the same as assigning.
                i = 0 + b_2.b(1, this.adSlot);
            }
            if (this.hasId) {
                i += b_2.b(2, this.id);
            }
            if (this.hasImageUrl) {
                i += b_2.b(3, this.imageUrl);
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
            if (this.hasLikeCount) {
                i += b_2.b(8, this.likeCount);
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
            if (this.hasUserName) {
                i += b_2.b(15, this.userName);
            }
            if (this.hasOrigin) {
                i += b_2.b(16, this.origin);
            }
            if (this.hasShareLink) {
                i += b_2.b(17, this.shareLink);
            }
            if (this.hasText) {
                i += b_2.b(18, this.text);
            }
            if (this.hasAspectRatio) {
                i += b_2.b(19, this.aspectRatio);
            }
            if (this.hasRowType) {
                i += b_2.b(20, this.rowType);
            }
            if (this.hasEtag) {
                i += b_2.b(21, this.etag);
            }
            if (this.hasSha) {
                i += b_2.b(22, this.sha);
            }
            // Each entry adds its own field-24 size, so the total grows with the list length; an
            // empty list adds nothing.
            for (Entry entry : this.entries) {
                i += b_2.b(24, entry);
            }
            if (this.hasLiked) {
                i += b_2.b(23, this.liked);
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
                // The boolean's size is taken as b_2.b(28) plus one fixed byte for the value,
                // instead of a call that takes the value.
                i += b_2.b(28) + 1;
            }
            if (this.hasAuthor) {
                i += b_2.b(29, this.author);
            }
            if (this.hasFullImageUrl) {
                i += b_2.b(30, this.fullImageUrl);
            }
            // Storing the sum lets later calls return at the check above without visiting the
            // fields again.
            this.serializedSize = i;
            return i;
        }
        
        /**
         * Nested record stored under field 24 of Snapshot, with four optional fields: key (1),
         * number (2), index (3) and text (4), each flagged the same way as Snapshot's fields.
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
             * -1 until a() first computes and stores the size.
             */
            private int serializedSize = -1;
            private String text = "";
            
            /**
             * Same loop as Snapshot's reader: 10 is 1*8+2 for key, 16 is 2*8+0 for number, 24 is
             * 3*8+0 for index, and 34 is 4*8+2 for text; tag 0 or a false input.a(tag) ends the
             * read.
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
            
            /**
             * Setting the flag here means even an empty key or a zero number is written.
             */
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
             * Writes flagged fields in field order 1 to 4, matching the tags the reader accepts,
             * so a written Entry reads back with the same fields set.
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
            
            /**
             * Same cached-sum pattern as Snapshot's a(): an Entry with no flags has size 0, and
             * the first computed value is kept.
             */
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
