/*
 * Reads, writes and sizes a tree of tag-numbered messages through the a_2 input and the b_2
 * output. Envelope holds repeated Item entries. Each Item can carry a Batch of Details, which hold
 * Label pairs, along with Note, Link, Aliases, Counters and Location children and several message
 * types from other classes. Every class pairs a(a_2) for reading, a(b_2) for writing and a() for
 * the encoded length, and the writer and the size method must list the same fields in the same
 * order. A singular field is written and counted only when its has-flag is set, and a repeated
 * field only when its list is non-empty. Each class caches its first computed size in cachedSize.
 */
package com.drasara.android.proto;

import com.google.a.a.a_2;
import com.google.a.a.b_2;
import com.google.a.a.d_2;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ShareProto keeps no state of its own. It only groups Envelope and the message classes nested
 * inside it, so all behaviour sits in those nested classes.
 */
public final class ShareProto {

  /**
   * Envelope has three singular fields (pageCount, flags, title) and one repeated field, entries, which
   * holds one Item per occurrence of field 4.
   */
  public static final class Envelope extends d_2 {

    /**
     * Each singular field is paired with a has-flag. The flag, not the value, decides whether the
     * field is written: setPageCount(0) is written, while a pageCount that was never set is not.
     */
    private boolean hasPageCount;
    /**
     * Assigning pageCount directly leaves hasPageCount false, so a(b_2) and a() skip it. Go through setPageCount
     * to have it written.
     */
    public int pageCount = 0;

    /**
     * flags and title follow the same has-flag rule as pageCount: parsing and setFlags or setTitle
     * raise hasFlags and hasTitle, while assigning the public fields directly does not. An
     * Envelope whose title was assigned "abc" without setTitle therefore writes no field 3 and
     * counts none in a().
     */
    private boolean hasFlags;
    public int flags = 0;

    private boolean hasTitle;
    public String title = "";

    /**
     * Repeated field 4. It starts as the shared immutable Collections.emptyList(), so calling
     * entries.add before the first addEntry throws UnsupportedOperationException. addEntry swaps
     * in a fresh ArrayList on the first add, and parsing reaches the list only through addEntry.
     */
    public List<Item> entries = Collections.emptyList();

    /**
     * A new Envelope has every has-flag false and no entries, so a(b_2) writes nothing and a()
     * returns 0 until a setter, addEntry or parsing changes it.
     */
    public Envelope() {
      super();
    }

    /**
     * Reads tags in a loop and returns this when a tag is 0, or when input.a(tag) returns false
     * for a tag not listed here. Each case label is the field number times 8 plus a type code: 8 =
     * 1*8+0 is pageCount, 16 = 2*8+0 is flags, 26 = 3*8+2 is title and 34 = 4*8+2 is one Item.
     * Known fields go through the setters, so their has-flags are raised. A second pageCount tag
     * overwrites the first, and values set before the call stay unless the input repeats their
     * field.
     */
    @Override
    public final d_2 a(final a_2 input)
        throws IOException {
      while (true) {
        int tag = input.a();
        switch (tag) {
          case 0: {
            return this;
          }
          case 8: {
            setPageCount(input.f());
            break;
          }
          case 16: {
            setFlags(input.f());
            break;
          }
          case 26: {
            setTitle(input.e());
            break;
          }
          case 34: {
            // Each tag 34 builds a fresh Item and lets input.a fill it before appending it, so two
            // tag-34 records give getEntryCount() == 2. An entry is never merged into an earlier
            // one.
            final Item val = new Item();
            input.a(val);
            addEntry(val);
            break;
          }
          default: {
              // An unlisted tag, such as 40 for a field 5, goes to input.a(tag): true continues
              // the loop and false ends parsing with this returned. No field here stores such
              // tags, so they do not appear when the message is written again.
              if (!input.a(tag)) {
                return this;
              }
              break;
          }
        }
      }
    }

    /**
     * Returns this so calls chain, for example new Envelope().setPageCount(3).setFlags(1). The
     * flag is raised even for 0, so setPageCount(0) still writes field 1.
     */
    public final Envelope setPageCount(final int val) {
      hasPageCount = true;
      pageCount = val;
      return this;
    }

    public final Envelope setFlags(final int val) {
      hasFlags = true;
      flags = val;
      return this;
    }

    /**
     * There is no null check. setTitle(null) leaves hasTitle true and passes null on to
     * output.a(3, title) and b_2.b(3, title).
     */
    public final Envelope setTitle(final String val) {
      hasTitle = true;
      title = val;
      return this;
    }

    /**
     * Returns the size of whichever list entries currently refers to. The result is 0 both before
     * any addEntry and after the public field has been assigned an empty list.
     */
    public final int getEntryCount() {
      return entries.size();
    }

    /**
     * Throws NullPointerException for a null Item before the list is touched. The isEmpty test,
     * not an identity test, decides when to replace the list. An empty ArrayList the caller
     * assigned to entries is therefore discarded and replaced as well, and the caller's reference
     * no longer sees later adds.
     */
    public final Envelope addEntry(final Item val) {
      if (val == null) {
        throw new NullPointerException();
      }
      if (entries.isEmpty()) {
        entries = new ArrayList<Item>();
      }
      entries.add(val);
      return this;
    }

    /**
     * Writes the fields in ascending order from 1 to 4 and skips each singular field whose
     * has-flag is false. Entries go out one field-4 record per element in list order. With only
     * setTitle("x") called, exactly one field-3 record is written. Any field added here must also
     * be added to a() in the same position, or the cached size will disagree with the bytes
     * written.
     */
    @Override
    public final void a(final b_2 output)
        throws IOException {
      if (hasPageCount) {
        output.a(1, pageCount);
      }
      if (hasFlags) {
        output.a(2, flags);
      }
      if (hasTitle) {
        output.a(3, title);
      }
      for (final Item val : entries) {
        output.a(4, val);
      }
    }

    /**
     * The value -1 means the size has not been computed yet. a() stores its first result here and
     * returns that result on every later call. Nothing in this class sets cachedSize back to -1:
     * not the setters, not addEntry and not parsing. Calling a() before the message is complete
     * therefore fixes a size that ignores later changes.
     */
    private int cachedSize = -1;
    
    /**
     * Adds b_2.b(field, value) for each flagged field and for each entry, mirroring a(b_2) step by
     * step so the total matches what the writer emits. An empty Envelope yields 0, and that 0 is
     * cached too, because the guard tests for a negative value rather than for zero.
     */
    @Override
    public final int a() {
      if (cachedSize < 0) {
        int val = 0;
        if (hasPageCount) {
          val += b_2.b(1, pageCount);
        }
        if (hasFlags) {
          val += b_2.b(2, flags);
        }
        if (hasTitle) {
          val += b_2.b(3, title);
        }
        for (final Item sval : entries) {
          val += b_2.b(4, sval);
        }
        cachedSize = val;
      }
      return cachedSize;
    }

    /**
     * {@code Envelope.Details}
     */
    public static final class Details extends d_2 {

      /**
       * Every field of Details is private and this class has no setters or getters. Its values can
       * only come from a(a_2), so writing a parsed Details back reproduces just the fields that
       * were present in the input.
       */
      private boolean hasName;
      private String name = "";

      private boolean hasUrl;
      private String url = "";

      private boolean hasHash;
      private String hash = "";

      private boolean hasKind;
      private int kind = 0;

      private boolean hasAuthor;
      private String author = "";

      private boolean hasAlbum;
      private String album = "";

      private boolean hasGenre;
      private String genre = "";

      /**
       * duration is the only long field in Details. Case 64 = 8*8+0 reads it with input.b(), and
       * the writer and a() pass the long value to the matching overloads for field 8.
       */
      private boolean hasDuration;
      private long duration = 0L;

      private boolean hasWidth;
      private int width = 0;

      private boolean hasHeight;
      private int height = 0;

      private boolean hasEncoding;
      private String encoding = "";

      private boolean hasLanguage;
      private String language = "";

      private boolean hasComment;
      private String comment = "";

      private boolean hasThumbnail;
      private String thumbnail = "";

      private boolean hasSource;
      private String source = "";

      private boolean hasRating;
      private int rating = 0;

      private boolean hasChecksum;
      private String checksum = "";

      private boolean hasRevision;
      private String revision = "";

      private boolean hasSequence;
      private int sequence = 0;

      private boolean hasPriority;
      private int priority = 0;

      private boolean hasSeverity;
      private int severity = 0;

      private boolean hasRetries;
      private int retries = 0;

      private boolean hasTtl;
      private int ttl = 0;

      /**
       * Repeated field 24. It stays the shared empty list until the first tag 194 arrives, and it
       * is written between ttl (field 23) and owner (field 25).
       */
      private List<Label> labels = Collections.emptyList();

      private boolean hasOwner;
      private String owner = "";

      /**
       * Uses the same loop shape as Envelope.a(a_2), but each case assigns its value and raises
       * its flag inline instead of calling a setter. Tags run from 10 = 1*8+2 for name to 202 =
       * 25*8+2 for owner, and a tag of 128 or more, such as 128 = 16*8+0 for rating, is still
       * matched as one whole int in the switch. A repeated singular tag replaces the earlier
       * value.
       */
      @Override
      public final d_2 a(final a_2 input)
          throws IOException {
        while (true) {
          int tag = input.a();
          switch (tag) {
            case 0: {
              return this;
            }
            case 10: {
              final String val = input.e();
              hasName = true;
              name = val;
              break;
            }
            case 18: {
              final String val = input.e();
              hasUrl = true;
              url = val;
              break;
            }
            case 26: {
              final String val = input.e();
              hasHash = true;
              hash = val;
              break;
            }
            case 32: {
              final int val = input.f();
              hasKind = true;
              kind = val;
              break;
            }
            case 42: {
              final String val = input.e();
              hasAuthor = true;
              author = val;
              break;
            }
            case 50: {
              final String val = input.e();
              hasAlbum = true;
              album = val;
              break;
            }
            case 58: {
              final String val = input.e();
              hasGenre = true;
              genre = val;
              break;
            }
            case 64: {
              final long val = input.b();
              hasDuration = true;
              duration = val;
              break;
            }
            case 72: {
              final int val = input.f();
              hasWidth = true;
              width = val;
              break;
            }
            case 80: {
              final int val = input.f();
              hasHeight = true;
              height = val;
              break;
            }
            case 90: {
              final String val = input.e();
              hasEncoding = true;
              encoding = val;
              break;
            }
            case 98: {
              final String val = input.e();
              hasLanguage = true;
              language = val;
              break;
            }
            case 106: {
              final String val = input.e();
              hasComment = true;
              comment = val;
              break;
            }
            case 114: {
              final String val = input.e();
              hasThumbnail = true;
              thumbnail = val;
              break;
            }
            case 122: {
              final String val = input.e();
              hasSource = true;
              source = val;
              break;
            }
            case 128: {
              final int val = input.f();
              hasRating = true;
              rating = val;
              break;
            }
            case 138: {
              final String val = input.e();
              hasChecksum = true;
              checksum = val;
              break;
            }
            case 146: {
              final String val = input.e();
              hasRevision = true;
              revision = val;
              break;
            }
            case 152: {
              final int val = input.f();
              hasSequence = true;
              sequence = val;
              break;
            }
            case 160: {
              final int val = input.f();
              hasPriority = true;
              priority = val;
              break;
            }
            case 168: {
              final int val = input.f();
              hasSeverity = true;
              severity = val;
              break;
            }
            case 176: {
              final int val = input.f();
              hasRetries = true;
              retries = val;
              break;
            }
            case 184: {
              final int val = input.f();
              hasTtl = true;
              ttl = val;
              break;
            }
            case 194: {
              // 194 = 24*8+2. Each occurrence is parsed into a fresh Label and appended, so two
              // labels with the same key are both kept in arrival order and neither replaces the
              // other.
              final Label val = new Label();
              input.a(val);
              if (labels.isEmpty()) {
                labels = new ArrayList<Label>();
              }
              labels.add(val);
              break;
            }
            case 202: {
              final String val = input.e();
              hasOwner = true;
              owner = val;
              break;
            }
            default: {
                // An unlisted tag goes to input.a(tag). A false result stops parsing and returns
                // the Details with whatever fields were read so far.
                if (!input.a(tag)) {
                  return this;
                }
                break;
            }
          }
        }
      }

      /**
       * Emits the flagged fields in ascending field order, 1 through 25, with the repeated labels
       * placed at field 24 so the output stays sorted by field number. A Details that parsed only
       * name and owner writes exactly two records, field 1 and field 25.
       */
      @Override
      public final void a(final b_2 output)
          throws IOException {
        if (hasName) {
          output.a(1, name);
        }
        if (hasUrl) {
          output.a(2, url);
        }
        if (hasHash) {
          output.a(3, hash);
        }
        if (hasKind) {
          output.a(4, kind);
        }
        if (hasAuthor) {
          output.a(5, author);
        }
        if (hasAlbum) {
          output.a(6, album);
        }
        if (hasGenre) {
          output.a(7, genre);
        }
        if (hasDuration) {
          output.a(8, duration);
        }
        if (hasWidth) {
          output.a(9, width);
        }
        if (hasHeight) {
          output.a(10, height);
        }
        if (hasEncoding) {
          output.a(11, encoding);
        }
        if (hasLanguage) {
          output.a(12, language);
        }
        if (hasComment) {
          output.a(13, comment);
        }
        if (hasThumbnail) {
          output.a(14, thumbnail);
        }
        if (hasSource) {
          output.a(15, source);
        }
        if (hasRating) {
          output.a(16, rating);
        }
        if (hasChecksum) {
          output.a(17, checksum);
        }
        if (hasRevision) {
          output.a(18, revision);
        }
        if (hasSequence) {
          output.a(19, sequence);
        }
        if (hasPriority) {
          output.a(20, priority);
        }
        if (hasSeverity) {
          output.a(21, severity);
        }
        if (hasRetries) {
          output.a(22, retries);
        }
        if (hasTtl) {
          output.a(23, ttl);
        }
        for (final Label val : labels) {
          output.a(24, val);
        }
        if (hasOwner) {
          output.a(25, owner);
        }
      }

      /**
       * Uses the same compute-once rule as Envelope.cachedSize: -1 until a() first runs, then
       * fixed for the life of the object.
       */
      private int cachedSize = -1;
      
      /**
       * Sums the same fields as a(b_2) in the same order, one b_2.b term per flagged field and one
       * per label. If only hasKind and hasDuration are set, the result is b_2.b(4, kind) +
       * b_2.b(8, duration).
       */
      @Override
      public final int a() {
        if (cachedSize < 0) {
          int val = 0;
          if (hasName) {
            val += b_2.b(1, name);
          }
          if (hasUrl) {
            val += b_2.b(2, url);
          }
          if (hasHash) {
            val += b_2.b(3, hash);
          }
          if (hasKind) {
            val += b_2.b(4, kind);
          }
          if (hasAuthor) {
            val += b_2.b(5, author);
          }
          if (hasAlbum) {
            val += b_2.b(6, album);
          }
          if (hasGenre) {
            val += b_2.b(7, genre);
          }
          if (hasDuration) {
            val += b_2.b(8, duration);
          }
          if (hasWidth) {
            val += b_2.b(9, width);
          }
          if (hasHeight) {
            val += b_2.b(10, height);
          }
          if (hasEncoding) {
            val += b_2.b(11, encoding);
          }
          if (hasLanguage) {
            val += b_2.b(12, language);
          }
          if (hasComment) {
            val += b_2.b(13, comment);
          }
          if (hasThumbnail) {
            val += b_2.b(14, thumbnail);
          }
          if (hasSource) {
            val += b_2.b(15, source);
          }
          if (hasRating) {
            val += b_2.b(16, rating);
          }
          if (hasChecksum) {
            val += b_2.b(17, checksum);
          }
          if (hasRevision) {
            val += b_2.b(18, revision);
          }
          if (hasSequence) {
            val += b_2.b(19, sequence);
          }
          if (hasPriority) {
            val += b_2.b(20, priority);
          }
          if (hasSeverity) {
            val += b_2.b(21, severity);
          }
          if (hasRetries) {
            val += b_2.b(22, retries);
          }
          if (hasTtl) {
            val += b_2.b(23, ttl);
          }
          for (final Label sval : labels) {
            val += b_2.b(24, sval);
          }
          if (hasOwner) {
            val += b_2.b(25, owner);
          }
          cachedSize = val;
        }
        return cachedSize;
      }

      /**
       * {@code Envelope.Details.Label}
       */
      public static final class Label extends d_2 {

        /**
         * key and value are independent. Either may be present without the other, and an absent
         * one is neither written nor counted, so a Label parsed from a lone tag 18 writes only
         * field 2.
         */
        private boolean hasKey;
        private String key = "";

        private boolean hasValue;
        private String value = "";

        public Label() {
          super();
        }

        /**
         * Tag 10 = 1*8+2 is key and tag 18 = 2*8+2 is value. A second tag 10 overwrites the first
         * key, so a Label holds at most one pair.
         */
        @Override
        public final d_2 a(final a_2 input)
            throws IOException {
          while (true) {
            int tag = input.a();
            switch (tag) {
              case 0: {
                return this;
              }
              case 10: {
                final String val = input.e();
                hasKey = true;
                key = val;
                break;
              }
              case 18: {
                final String val = input.e();
                hasValue = true;
                value = val;
                break;
              }
              default: {
                  if (!input.a(tag)) {
                    return this;
                  }
                  break;
              }
            }
          }
        }

        /**
         * Writes key, then value, each only when its flag is set. A Label with neither flag set
         * writes nothing, and its a() returns 0.
         */
        @Override
        public final void a(final b_2 output)
            throws IOException {
          if (hasKey) {
            output.a(1, key);
          }
          if (hasValue) {
            output.a(2, value);
          }
        }

        private int cachedSize = -1;
        
        /**
         * Adds one b_2.b term per present field, matching the two checks in a(b_2), and caches the
         * total the first time it is computed.
         */
        @Override
        public final int a() {
          if (cachedSize < 0) {
            int val = 0;
            if (hasKey) {
              val += b_2.b(1, key);
            }
            if (hasValue) {
              val += b_2.b(2, value);
            }
            cachedSize = val;
          }
          return cachedSize;
        }
      }
    }

    /**
     * {@code Envelope.Batch}
     */
    public static final class Batch extends d_2 {

      /**
       * Repeated Details under field 1. It is replaced by an ArrayList on the first tag 10, the
       * same way as the other lazy lists, and it is written before count to keep field order.
       */
      private List<Details> items = Collections.emptyList();

      private boolean hasCount;
      private int count = 0;

      public Batch() {
        super();
      }

      /**
       * Tag 10 = 1*8+2 appends a freshly parsed Details, and tag 16 = 2*8+0 sets count. count is
       * stored as read and is never compared with items.size(), so a Batch can hold a count of 5
       * alongside two items.
       */
      @Override
      public final d_2 a(final a_2 input)
          throws IOException {
        while (true) {
          int tag = input.a();
          switch (tag) {
            case 0: {
              return this;
            }
            case 10: {
              final Details val = new Details();
              input.a(val);
              if (items.isEmpty()) {
                items = new ArrayList<Details>();
              }
              items.add(val);
              break;
            }
            case 16: {
              final int val = input.c();
              hasCount = true;
              count = val;
              break;
            }
            default: {
                if (!input.a(tag)) {
                  return this;
                }
                break;
            }
          }
        }
      }

      /**
       * Writes every Details as its own field-1 record, then count as field 2 if hasCount is set.
       * An empty Batch with no count writes nothing.
       */
      @Override
      public final void a(final b_2 output)
          throws IOException {
        for (final Details val : items) {
          output.a(1, val);
        }
        if (hasCount) {
          output.a(2, count);
        }
      }

      private int cachedSize = -1;
      
      /**
       * Adds one b_2.b(1, sval) per Details and then count's size if present, in the writer's
       * order. The cached value is reused even after items grows.
       */
      @Override
      public final int a() {
        if (cachedSize < 0) {
          int val = 0;
          for (final Details sval : items) {
            val += b_2.b(1, sval);
          }
          if (hasCount) {
            val += b_2.b(2, count);
          }
          cachedSize = val;
        }
        return cachedSize;
      }
    }

    /**
     * {@code Envelope.Item}
     */
    public static final class Item extends d_2 {

      /**
       * Item keeps a has-flag beside each singular field. Most fields are private and have no
       * getter in this class. Outside code can read only rank, title, imageUrl, children, meta and
       * extras directly, and a few private ones, such as uri, publisher and cover, have no setter
       * either, so only parsing fills them.
       */
      private boolean hasKind;
      private int kind = 0;

      private boolean hasRank;
      /**
       * rank, title and imageUrl are public. Assigning them directly leaves their has-flags false,
       * so they are neither written nor counted; the setters set both.
       */
      public int rank = 0;

      private boolean hasTitle;
      public String title = "";

      private boolean hasAuthor;
      private String author = "";

      private boolean hasImageUrl;
      public String imageUrl = "";

      private boolean hasSize;
      private int size = 0;

      private boolean hasChecksum;
      private String checksum = "";

      private boolean hasVersion;
      private int version = 0;

      /**
       * links is a list of Note messages under field 9, while the list of Link messages is notes,
       * under field 63. Check the element type, not the name, before changing either list.
       */
      private List<Note> links = Collections.emptyList();

      /**
       * Repeated field 10. Its elements are ItemProtos.Item, a class distinct from this
       * Envelope.Item, and they are written with output.a(10, val) like any other nested message.
       */
      private List<com.drasara.android.proto.ItemProtos.Item> attachments = Collections.emptyList();

      private boolean hasPriority;
      private int priority = 0;

      /**
       * Stays null with hasBatch false until tag 98 parses one. No setter exists for it, so only
       * parsing can make field 12 appear in the output.
       */
      private boolean hasBatch;
      private Batch batch = null;

      private boolean hasNote;
      private String note = "";

      private boolean hasUri;
      private String uri = "";

      private boolean hasRegion;
      private String region = "";

      private boolean hasLocale;
      private String locale = "";

      private boolean hasGenre;
      private String genre = "";

      private boolean hasStudio;
      private String studio = "";

      private boolean hasDirector;
      private String director = "";

      private boolean hasProducer;
      private String producer = "";

      private boolean hasPublisher;
      private String publisher = "";

      private boolean hasCover;
      private String cover = "";

      private boolean hasLength;
      private int length = 0;

      private boolean hasBitrate;
      private int bitrate = 0;

      private boolean hasFormat;
      private String format = "";

      private boolean hasEdition;
      private String edition = "";

      private boolean hasSeries;
      private String series = "";

      private boolean hasEpisode;
      private String episode = "";

      private boolean hasSeason;
      private String season = "";

      private boolean hasHomepage;
      private String homepage = "";

      private boolean hasLicense;
      private String license = "";

      private boolean hasCopyright;
      private String copyright = "";

      private boolean hasRating;
      private String rating = "";

      private boolean hasCategory;
      private String category = "";

      private boolean hasTagline;
      private String tagline = "";

      private boolean hasSlogan;
      private String slogan = "";

      private boolean hasMotto;
      private String motto = "";

      private boolean hasTrailer;
      private String trailer = "";

      private boolean hasWidth;
      private int width = 0;

      private boolean hasHeight;
      private int height = 0;

      private boolean hasPoster;
      private String poster = "";

      private boolean hasRatio;
      private int ratio = 0;

      private boolean hasBanner;
      private String banner = "";

      /**
       * Repeated field 44, filled only by tag 354 = 44*8+2 in a(a_2). No add method exists in this
       * class.
       */
      private List<com.drasara.android.proto.SummaryProtos.Summary> credits = Collections.emptyList();

      private boolean hasRounds;
      private int rounds = 0;

      private boolean hasSource;
      private String source = "";

      private boolean hasOrigin;
      private String origin = "";

      private boolean hasDestination;
      private String destination = "";

      private boolean hasRoute;
      private String route = "";

      private boolean hasMirror;
      private String mirror = "";

      private boolean hasTtl;
      private int ttl = 0;

      /**
       * Repeated field 52 of HeaderProtos.Rating messages, filled only by tag 418 = 52*8+2.
       * Unrelated to the String rating, which is the singular field 33.
       */
      private List<com.drasara.android.proto.HeaderProtos.Rating> ratings = Collections.emptyList();

      private boolean hasCaption;
      private String caption = "";

      private boolean hasFootnote;
      private String footnote = "";

      private boolean hasDepth;
      private int depth = 0;

      private boolean hasTag;
      private String tag = "";

      private boolean hasLevel;
      private int level = 0;

      private boolean hasLabel;
      private String label = "";

      private boolean hasFlag;
      private int flag = 0;

      private boolean hasReference;
      private String reference = "";

      private boolean hasOrder;
      private int order = 0;

      private boolean hasMarker;
      private String marker = "";

      private List<Link> notes = Collections.emptyList();

      private boolean hasStamp;
      private int stamp = 0;

      private boolean hasSignature;
      private String signature = "";

      private boolean hasVerified;
      private boolean verified = false;

      /**
       * options and settings are two separate Aliases messages under fields 67 and 68. Each stays
       * null with its flag false until its own tag is parsed, and neither has a setter.
       */
      private boolean hasOptions;
      private Aliases options = null;

      private boolean hasSettings;
      private Aliases settings = null;

      private boolean hasMemo;
      private String memo = "";

      /**
       * Public repeated field 70. It starts as the immutable empty list, so add through
       * addChildren, which swaps in an ArrayList on first use and rejects null.
       */
      public List<com.drasara.android.proto.AppProto.AppInfo> children = Collections.emptyList();

      private boolean hasMeta;
      /**
       * Public Counters for field 71. Assigning meta directly leaves hasMeta false, so nothing is
       * written. setMeta or parsing raises the flag, and setMeta(null) raises it with a null
       * message.
       */
      public Counters meta = null;

      /**
       * Public repeated field 72 of Location messages. addExtras and getExtrasCount work on it,
       * and parsing appends through addExtras.
       */
      public List<Location> extras = Collections.emptyList();

      /**
       * Covers tags 8 through 578, that is fields 1 through 72, each tag being field*8 plus a type
       * code of 0 for numbers and the boolean or 2 for strings and messages. For example, 578 =
       * 72*8+2 is one Location. Most singular fields go through setters, while uri, publisher,
       * cover, length, bitrate, width, poster, mirror, label, stamp, signature, verified, batch,
       * options and settings are assigned inline. Both routes raise the has-flag.
       */
      @Override
      public final d_2 a(final a_2 input)
          throws IOException {
        while (true) {
          int tag = input.a();
          switch (tag) {
            case 0: {
              return this;
            }
            case 8: {
              setKind(input.f());
              break;
            }
            case 16: {
              setRank(input.f());
              break;
            }
            case 26: {
              setTitle(input.e());
              break;
            }
            case 34: {
              setAuthor(input.e());
              break;
            }
            case 42: {
              setImageUrl(input.e());
              break;
            }
            case 48: {
              setSize(input.f());
              break;
            }
            case 58: {
              setChecksum(input.e());
              break;
            }
            case 64: {
              setVersion(input.f());
              break;
            }
            case 74: {
              // 74 = 9*8+2. Each occurrence adds one Note to links and never replaces an earlier
              // one.
              final Note val = new Note();
              input.a(val);
              if (links.isEmpty()) {
                links = new ArrayList<Note>();
              }
              links.add(val);
              break;
            }
            case 82: {
              final com.drasara.android.proto.ItemProtos.Item val = new com.drasara.android.proto.ItemProtos.Item();
              input.a(val);
              if (attachments.isEmpty()) {
                attachments = new ArrayList<com.drasara.android.proto.ItemProtos.Item>();
              }
              attachments.add(val);
              break;
            }
            case 88: {
              setPriority(input.c());
              break;
            }
            case 98: {
              // 98 = 12*8+2. A later tag 98 replaces the earlier Batch outright, so only the items
              // and count of the last Batch record survive.
              final Batch val = new Batch();
              input.a(val);
              hasBatch = true;
              batch = val;
              break;
            }
            case 106: {
              setNote(input.e());
              break;
            }
            case 114: {
              final String val = input.e();
              hasUri = true;
              uri = val;
              break;
            }
            case 122: {
              setRegion(input.e());
              break;
            }
            case 130: {
              setLocale(input.e());
              break;
            }
            case 138: {
              setGenre(input.e());
              break;
            }
            case 146: {
              setStudio(input.e());
              break;
            }
            case 154: {
              setDirector(input.e());
              break;
            }
            case 162: {
              setProducer(input.e());
              break;
            }
            case 170: {
              final String val = input.e();
              hasPublisher = true;
              publisher = val;
              break;
            }
            case 178: {
              final String val = input.e();
              hasCover = true;
              cover = val;
              break;
            }
            case 184: {
              final int val = input.c();
              hasLength = true;
              length = val;
              break;
            }
            case 192: {
              final int val = input.c();
              hasBitrate = true;
              bitrate = val;
              break;
            }
            case 202: {
              setFormat(input.e());
              break;
            }
            case 210: {
              setEdition(input.e());
              break;
            }
            case 218: {
              setSeries(input.e());
              break;
            }
            case 226: {
              setEpisode(input.e());
              break;
            }
            case 234: {
              setSeason(input.e());
              break;
            }
            case 242: {
              setHomepage(input.e());
              break;
            }
            case 250: {
              setLicense(input.e());
              break;
            }
            case 258: {
              setCopyright(input.e());
              break;
            }
            case 266: {
              setRating(input.e());
              break;
            }
            case 274: {
              setCategory(input.e());
              break;
            }
            case 282: {
              setTagline(input.e());
              break;
            }
            case 290: {
              setSlogan(input.e());
              break;
            }
            case 298: {
              setMotto(input.e());
              break;
            }
            case 306: {
              setTrailer(input.e());
              break;
            }
            case 312: {
              final int val = input.c();
              hasWidth = true;
              width = val;
              break;
            }
            case 320: {
              setHeight(input.c());
              break;
            }
            case 330: {
              final String val = input.e();
              hasPoster = true;
              poster = val;
              break;
            }
            case 336: {
              setRatio(input.c());
              break;
            }
            case 346: {
              setBanner(input.e());
              break;
            }
            case 354: {
              final com.drasara.android.proto.SummaryProtos.Summary val = new com.drasara.android.proto.SummaryProtos.Summary();
              input.a(val);
              if (credits.isEmpty()) {
                credits = new ArrayList<com.drasara.android.proto.SummaryProtos.Summary>();
              }
              credits.add(val);
              break;
            }
            case 360: {
              setRounds(input.c());
              break;
            }
            case 370: {
              setSource(input.e());
              break;
            }
            case 378: {
              setOrigin(input.e());
              break;
            }
            case 386: {
              setDestination(input.e());
              break;
            }
            case 394: {
              setRoute(input.e());
              break;
            }
            case 402: {
              final String val = input.e();
              hasMirror = true;
              mirror = val;
              break;
            }
            case 408: {
              setTtl(input.c());
              break;
            }
            case 418: {
              final com.drasara.android.proto.HeaderProtos.Rating val = new com.drasara.android.proto.HeaderProtos.Rating();
              input.a(val);
              if (ratings.isEmpty()) {
                ratings = new ArrayList<com.drasara.android.proto.HeaderProtos.Rating>();
              }
              ratings.add(val);
              break;
            }
            case 426: {
              setCaption(input.e());
              break;
            }
            case 434: {
              setFootnote(input.e());
              break;
            }
            case 440: {
              setDepth(input.c());
              break;
            }
            case 450: {
              setTag(input.e());
              break;
            }
            case 456: {
              setLevel(input.c());
              break;
            }
            case 466: {
              final String val = input.e();
              hasLabel = true;
              label = val;
              break;
            }
            case 472: {
              setFlag(input.c());
              break;
            }
            case 482: {
              setReference(input.e());
              break;
            }
            case 488: {
              setOrder(input.c());
              break;
            }
            case 498: {
              setMarker(input.e());
              break;
            }
            case 506: {
              final Link val = new Link();
              input.a(val);
              if (notes.isEmpty()) {
                notes = new ArrayList<Link>();
              }
              notes.add(val);
              break;
            }
            case 512: {
              final int val = input.c();
              hasStamp = true;
              stamp = val;
              break;
            }
            case 522: {
              final String val = input.e();
              hasSignature = true;
              signature = val;
              break;
            }
            case 528: {
              final boolean val = input.d();
              hasVerified = true;
              verified = val;
              break;
            }
            case 538: {
              // 538 = 67*8+2 fills options, and 546 = 68*8+2 below fills settings. Each new record
              // replaces the previous Aliases instead of adding to its alias list.
              final Aliases val = new Aliases();
              input.a(val);
              hasOptions = true;
              options = val;
              break;
            }
            case 546: {
              final Aliases val = new Aliases();
              input.a(val);
              hasSettings = true;
              settings = val;
              break;
            }
            case 554: {
              setMemo(input.e());
              break;
            }
            case 562: {
              // 562 = 70*8+2. The value goes through addChildren, so it passes the same null check
              // and lazy-list swap as a caller's add, and val is never null here.
              final com.drasara.android.proto.AppProto.AppInfo val = new com.drasara.android.proto.AppProto.AppInfo();
              input.a(val);
              addChildren(val);
              break;
            }
            case 570: {
              // 570 = 71*8+2. setMeta raises hasMeta, and a repeated tag replaces meta with the
              // newer Counters.
              final Counters val = new Counters();
              input.a(val);
              setMeta(val);
              break;
            }
            case 578: {
              final Location val = new Location();
              input.a(val);
              addExtras(val);
              break;
            }
            default: {
                // Tags outside the listed ones go to input.a(tag). A false result ends parsing and
                // returns this with everything read so far. Item has no field that stores such
                // tags.
                if (!input.a(tag)) {
                  return this;
                }
                break;
            }
          }
        }
      }

      /**
       * Every setter in Item follows one pattern: raise the has-flag, store the value, return
       * this. None of them checks for null, and none resets cachedSize, so a size that was already
       * computed does not change after a setter call.
       */
      public final Item setKind(final int val) {
        hasKind = true;
        kind = val;
        return this;
      }

      public final Item setRank(final int val) {
        hasRank = true;
        rank = val;
        return this;
      }

      public final Item setTitle(final String val) {
        hasTitle = true;
        title = val;
        return this;
      }

      public final Item setAuthor(final String val) {
        hasAuthor = true;
        author = val;
        return this;
      }

      public final Item setImageUrl(final String val) {
        hasImageUrl = true;
        imageUrl = val;
        return this;
      }

      public final Item setSize(final int val) {
        hasSize = true;
        size = val;
        return this;
      }

      public final Item setChecksum(final String val) {
        hasChecksum = true;
        checksum = val;
        return this;
      }

      public final Item setVersion(final int val) {
        hasVersion = true;
        version = val;
        return this;
      }

      public final Item setPriority(final int val) {
        hasPriority = true;
        priority = val;
        return this;
      }

      public final Item setNote(final String val) {
        hasNote = true;
        note = val;
        return this;
      }

      public final Item setRegion(final String val) {
        hasRegion = true;
        region = val;
        return this;
      }

      public final Item setLocale(final String val) {
        hasLocale = true;
        locale = val;
        return this;
      }

      public final Item setGenre(final String val) {
        hasGenre = true;
        genre = val;
        return this;
      }

      public final Item setStudio(final String val) {
        hasStudio = true;
        studio = val;
        return this;
      }

      public final Item setDirector(final String val) {
        hasDirector = true;
        director = val;
        return this;
      }

      public final Item setProducer(final String val) {
        hasProducer = true;
        producer = val;
        return this;
      }

      public final Item setFormat(final String val) {
        hasFormat = true;
        format = val;
        return this;
      }

      public final Item setEdition(final String val) {
        hasEdition = true;
        edition = val;
        return this;
      }

      public final Item setSeries(final String val) {
        hasSeries = true;
        series = val;
        return this;
      }

      public final Item setEpisode(final String val) {
        hasEpisode = true;
        episode = val;
        return this;
      }

      public final Item setSeason(final String val) {
        hasSeason = true;
        season = val;
        return this;
      }

      public final Item setHomepage(final String val) {
        hasHomepage = true;
        homepage = val;
        return this;
      }

      public final Item setLicense(final String val) {
        hasLicense = true;
        license = val;
        return this;
      }

      public final Item setCopyright(final String val) {
        hasCopyright = true;
        copyright = val;
        return this;
      }

      public final Item setRating(final String val) {
        hasRating = true;
        rating = val;
        return this;
      }

      public final Item setCategory(final String val) {
        hasCategory = true;
        category = val;
        return this;
      }

      public final Item setTagline(final String val) {
        hasTagline = true;
        tagline = val;
        return this;
      }

      public final Item setSlogan(final String val) {
        hasSlogan = true;
        slogan = val;
        return this;
      }

      public final Item setMotto(final String val) {
        hasMotto = true;
        motto = val;
        return this;
      }

      public final Item setTrailer(final String val) {
        hasTrailer = true;
        trailer = val;
        return this;
      }

      public final Item setHeight(final int val) {
        hasHeight = true;
        height = val;
        return this;
      }

      public final Item setRatio(final int val) {
        hasRatio = true;
        ratio = val;
        return this;
      }

      public final Item setBanner(final String val) {
        hasBanner = true;
        banner = val;
        return this;
      }

      public final Item setRounds(final int val) {
        hasRounds = true;
        rounds = val;
        return this;
      }

      public final Item setSource(final String val) {
        hasSource = true;
        source = val;
        return this;
      }

      public final Item setOrigin(final String val) {
        hasOrigin = true;
        origin = val;
        return this;
      }

      public final Item setDestination(final String val) {
        hasDestination = true;
        destination = val;
        return this;
      }

      public final Item setRoute(final String val) {
        hasRoute = true;
        route = val;
        return this;
      }

      public final Item setTtl(final int val) {
        hasTtl = true;
        ttl = val;
        return this;
      }

      public final Item setCaption(final String val) {
        hasCaption = true;
        caption = val;
        return this;
      }

      public final Item setFootnote(final String val) {
        hasFootnote = true;
        footnote = val;
        return this;
      }

      public final Item setDepth(final int val) {
        hasDepth = true;
        depth = val;
        return this;
      }

      public final Item setTag(final String val) {
        hasTag = true;
        tag = val;
        return this;
      }

      public final Item setLevel(final int val) {
        hasLevel = true;
        level = val;
        return this;
      }

      public final Item setFlag(final int val) {
        hasFlag = true;
        flag = val;
        return this;
      }

      public final Item setReference(final String val) {
        hasReference = true;
        reference = val;
        return this;
      }

      public final Item setOrder(final int val) {
        hasOrder = true;
        order = val;
        return this;
      }

      public final Item setMarker(final String val) {
        hasMarker = true;
        marker = val;
        return this;
      }

      public final Item setMemo(final String val) {
        hasMemo = true;
        memo = val;
        return this;
      }

      /**
       * Throws NullPointerException for null before changing the list. The first add replaces the
       * shared empty list with an ArrayList. Because the check is isEmpty, an empty list assigned
       * to the public field is also replaced rather than appended to.
       */
      public final Item addChildren(final com.drasara.android.proto.AppProto.AppInfo val) {
        if (val == null) {
          throw new NullPointerException();
        }
        if (children.isEmpty()) {
          children = new ArrayList<com.drasara.android.proto.AppProto.AppInfo>();
        }
        children.add(val);
        return this;
      }

      /**
       * Stores the caller's Counters reference as is, with no copy, so later changes to that
       * object show up when this Item is written.
       */
      public final Item setMeta(final Counters val) {
        hasMeta = true;
        meta = val;
        return this;
      }

      /**
       * Reports the size of the current extras list. It returns 0 while extras is still the
       * initial empty list.
       */
      public final int getExtrasCount() {
        return extras.size();
      }

      /**
       * Follows the same lazy-list swap as addChildren but has no null test, so addExtras(null)
       * appends a null element to extras.
       */
      public final Item addExtras(final Location val) {
        if (extras.isEmpty()) {
          extras = new ArrayList<Location>();
        }
        extras.add(val);
        return this;
      }

      /**
       * Writes fields 1 to 72 in ascending order, with each repeated list (9, 10, 44, 52, 63, 70,
       * 72) at its own field number between the singular ones. A repeated list emits one record
       * per element and nothing when empty. A change here must also be made in a(), which sums the
       * same sequence.
       */
      @Override
      public final void a(final b_2 output)
          throws IOException {
        if (hasKind) {
          output.a(1, kind);
        }
        if (hasRank) {
          output.a(2, rank);
        }
        if (hasTitle) {
          output.a(3, title);
        }
        if (hasAuthor) {
          output.a(4, author);
        }
        if (hasImageUrl) {
          output.a(5, imageUrl);
        }
        if (hasSize) {
          output.a(6, size);
        }
        if (hasChecksum) {
          output.a(7, checksum);
        }
        if (hasVersion) {
          output.a(8, version);
        }
        for (final Note val : links) {
          output.a(9, val);
        }
        for (final com.drasara.android.proto.ItemProtos.Item val : attachments) {
          output.a(10, val);
        }
        if (hasPriority) {
          output.a(11, priority);
        }
        if (hasBatch) {
          output.a(12, batch);
        }
        if (hasNote) {
          output.a(13, note);
        }
        if (hasUri) {
          output.a(14, uri);
        }
        if (hasRegion) {
          output.a(15, region);
        }
        if (hasLocale) {
          output.a(16, locale);
        }
        if (hasGenre) {
          output.a(17, genre);
        }
        if (hasStudio) {
          output.a(18, studio);
        }
        if (hasDirector) {
          output.a(19, director);
        }
        if (hasProducer) {
          output.a(20, producer);
        }
        if (hasPublisher) {
          output.a(21, publisher);
        }
        if (hasCover) {
          output.a(22, cover);
        }
        if (hasLength) {
          output.a(23, length);
        }
        if (hasBitrate) {
          output.a(24, bitrate);
        }
        if (hasFormat) {
          output.a(25, format);
        }
        if (hasEdition) {
          output.a(26, edition);
        }
        if (hasSeries) {
          output.a(27, series);
        }
        if (hasEpisode) {
          output.a(28, episode);
        }
        if (hasSeason) {
          output.a(29, season);
        }
        if (hasHomepage) {
          output.a(30, homepage);
        }
        if (hasLicense) {
          output.a(31, license);
        }
        if (hasCopyright) {
          output.a(32, copyright);
        }
        if (hasRating) {
          output.a(33, rating);
        }
        if (hasCategory) {
          output.a(34, category);
        }
        if (hasTagline) {
          output.a(35, tagline);
        }
        if (hasSlogan) {
          output.a(36, slogan);
        }
        if (hasMotto) {
          output.a(37, motto);
        }
        if (hasTrailer) {
          output.a(38, trailer);
        }
        if (hasWidth) {
          output.a(39, width);
        }
        if (hasHeight) {
          output.a(40, height);
        }
        if (hasPoster) {
          output.a(41, poster);
        }
        if (hasRatio) {
          output.a(42, ratio);
        }
        if (hasBanner) {
          output.a(43, banner);
        }
        for (final com.drasara.android.proto.SummaryProtos.Summary val : credits) {
          output.a(44, val);
        }
        if (hasRounds) {
          output.a(45, rounds);
        }
        if (hasSource) {
          output.a(46, source);
        }
        if (hasOrigin) {
          output.a(47, origin);
        }
        if (hasDestination) {
          output.a(48, destination);
        }
        if (hasRoute) {
          output.a(49, route);
        }
        if (hasMirror) {
          output.a(50, mirror);
        }
        if (hasTtl) {
          output.a(51, ttl);
        }
        for (final com.drasara.android.proto.HeaderProtos.Rating val : ratings) {
          output.a(52, val);
        }
        if (hasCaption) {
          output.a(53, caption);
        }
        if (hasFootnote) {
          output.a(54, footnote);
        }
        if (hasDepth) {
          output.a(55, depth);
        }
        if (hasTag) {
          output.a(56, tag);
        }
        if (hasLevel) {
          output.a(57, level);
        }
        if (hasLabel) {
          output.a(58, label);
        }
        if (hasFlag) {
          output.a(59, flag);
        }
        if (hasReference) {
          output.a(60, reference);
        }
        if (hasOrder) {
          output.a(61, order);
        }
        if (hasMarker) {
          output.a(62, marker);
        }
        for (final Link val : notes) {
          output.a(63, val);
        }
        if (hasStamp) {
          output.a(64, stamp);
        }
        if (hasSignature) {
          output.a(65, signature);
        }
        if (hasVerified) {
          output.a(66, verified);
        }
        if (hasOptions) {
          output.a(67, options);
        }
        if (hasSettings) {
          output.a(68, settings);
        }
        if (hasMemo) {
          output.a(69, memo);
        }
        for (final com.drasara.android.proto.AppProto.AppInfo val : children) {
          output.a(70, val);
        }
        if (hasMeta) {
          output.a(71, meta);
        }
        for (final Location val : extras) {
          output.a(72, val);
        }
      }

      /**
       * Same compute-once cache as the other classes: -1 until a() first runs, then reused without
       * recomputation.
       */
      private int cachedSize = -1;
      
      /**
       * Adds one term per present field or list element, in the writer's order. For example, three
       * Link elements in notes contribute three b_2.b(63, ...) terms, and an unset batch adds
       * nothing even though the field is declared.
       */
      @Override
      public final int a() {
        if (cachedSize < 0) {
          int val = 0;
          if (hasKind) {
            val += b_2.b(1, kind);
          }
          if (hasRank) {
            val += b_2.b(2, rank);
          }
          if (hasTitle) {
            val += b_2.b(3, title);
          }
          if (hasAuthor) {
            val += b_2.b(4, author);
          }
          if (hasImageUrl) {
            val += b_2.b(5, imageUrl);
          }
          if (hasSize) {
            val += b_2.b(6, size);
          }
          if (hasChecksum) {
            val += b_2.b(7, checksum);
          }
          if (hasVersion) {
            val += b_2.b(8, version);
          }
          for (final Note sval : links) {
            val += b_2.b(9, sval);
          }
          for (final com.drasara.android.proto.ItemProtos.Item sval : attachments) {
            val += b_2.b(10, sval);
          }
          if (hasPriority) {
            val += b_2.b(11, priority);
          }
          if (hasBatch) {
            val += b_2.b(12, batch);
          }
          if (hasNote) {
            val += b_2.b(13, note);
          }
          if (hasUri) {
            val += b_2.b(14, uri);
          }
          if (hasRegion) {
            val += b_2.b(15, region);
          }
          if (hasLocale) {
            val += b_2.b(16, locale);
          }
          if (hasGenre) {
            val += b_2.b(17, genre);
          }
          if (hasStudio) {
            val += b_2.b(18, studio);
          }
          if (hasDirector) {
            val += b_2.b(19, director);
          }
          if (hasProducer) {
            val += b_2.b(20, producer);
          }
          if (hasPublisher) {
            val += b_2.b(21, publisher);
          }
          if (hasCover) {
            val += b_2.b(22, cover);
          }
          if (hasLength) {
            val += b_2.b(23, length);
          }
          if (hasBitrate) {
            val += b_2.b(24, bitrate);
          }
          if (hasFormat) {
            val += b_2.b(25, format);
          }
          if (hasEdition) {
            val += b_2.b(26, edition);
          }
          if (hasSeries) {
            val += b_2.b(27, series);
          }
          if (hasEpisode) {
            val += b_2.b(28, episode);
          }
          if (hasSeason) {
            val += b_2.b(29, season);
          }
          if (hasHomepage) {
            val += b_2.b(30, homepage);
          }
          if (hasLicense) {
            val += b_2.b(31, license);
          }
          if (hasCopyright) {
            val += b_2.b(32, copyright);
          }
          if (hasRating) {
            val += b_2.b(33, rating);
          }
          if (hasCategory) {
            val += b_2.b(34, category);
          }
          if (hasTagline) {
            val += b_2.b(35, tagline);
          }
          if (hasSlogan) {
            val += b_2.b(36, slogan);
          }
          if (hasMotto) {
            val += b_2.b(37, motto);
          }
          if (hasTrailer) {
            val += b_2.b(38, trailer);
          }
          if (hasWidth) {
            val += b_2.b(39, width);
          }
          if (hasHeight) {
            val += b_2.b(40, height);
          }
          if (hasPoster) {
            val += b_2.b(41, poster);
          }
          if (hasRatio) {
            val += b_2.b(42, ratio);
          }
          if (hasBanner) {
            val += b_2.b(43, banner);
          }
          for (final com.drasara.android.proto.SummaryProtos.Summary sval : credits) {
            val += b_2.b(44, sval);
          }
          if (hasRounds) {
            val += b_2.b(45, rounds);
          }
          if (hasSource) {
            val += b_2.b(46, source);
          }
          if (hasOrigin) {
            val += b_2.b(47, origin);
          }
          if (hasDestination) {
            val += b_2.b(48, destination);
          }
          if (hasRoute) {
            val += b_2.b(49, route);
          }
          if (hasMirror) {
            val += b_2.b(50, mirror);
          }
          if (hasTtl) {
            val += b_2.b(51, ttl);
          }
          for (final com.drasara.android.proto.HeaderProtos.Rating sval : ratings) {
            val += b_2.b(52, sval);
          }
          if (hasCaption) {
            val += b_2.b(53, caption);
          }
          if (hasFootnote) {
            val += b_2.b(54, footnote);
          }
          if (hasDepth) {
            val += b_2.b(55, depth);
          }
          if (hasTag) {
            val += b_2.b(56, tag);
          }
          if (hasLevel) {
            val += b_2.b(57, level);
          }
          if (hasLabel) {
            val += b_2.b(58, label);
          }
          if (hasFlag) {
            val += b_2.b(59, flag);
          }
          if (hasReference) {
            val += b_2.b(60, reference);
          }
          if (hasOrder) {
            val += b_2.b(61, order);
          }
          if (hasMarker) {
            val += b_2.b(62, marker);
          }
          for (final Link sval : notes) {
            val += b_2.b(63, sval);
          }
          if (hasStamp) {
            val += b_2.b(64, stamp);
          }
          if (hasSignature) {
            val += b_2.b(65, signature);
          }
          if (hasVerified) {
            // tag size plus one byte for the boolean value
            val += b_2.b(66) + 1;
          }
          if (hasOptions) {
            val += b_2.b(67, options);
          }
          if (hasSettings) {
            val += b_2.b(68, settings);
          }
          if (hasMemo) {
            val += b_2.b(69, memo);
          }
          for (final com.drasara.android.proto.AppProto.AppInfo sval : children) {
            val += b_2.b(70, sval);
          }
          if (hasMeta) {
            val += b_2.b(71, meta);
          }
          for (final Location sval : extras) {
            val += b_2.b(72, sval);
          }
          cachedSize = val;
        }
        return cachedSize;
      }

      /**
       * {@code Envelope.Item.Location}
       */
      public static final class Location extends d_2 {

        /**
         * label, startTime, endTime and host are public, and assigning them directly leaves their
         * flags false, so they are neither written nor counted. index and path are private and are
         * set only through setIndex, setPath or parsing.
         */
        private boolean hasLabel;
        public String label = "";

        private boolean hasStartTime;
        public long startTime = 0L;

        private boolean hasEndTime;
        public long endTime = 0L;

        private boolean hasIndex;
        private int index = 0;

        private boolean hasHost;
        public String host = "";

        private boolean hasPath;
        private String path = "";

        public Location() {
          super();
        }

        /**
         * Tags 10, 16, 24, 32, 42 and 50 are fields 1 to 6. 16 = 2*8+0 and 24 = 3*8+0 go to
         * setStartTime and setEndTime as longs, and all six cases use the setters, so every parsed
         * field has its flag raised.
         */
        @Override
        public final d_2 a(final a_2 input)
            throws IOException {
          while (true) {
            int tag = input.a();
            switch (tag) {
              case 0: {
                return this;
              }
              case 10: {
                setLabel(input.e());
                break;
              }
              case 16: {
                setStartTime(input.b());
                break;
              }
              case 24: {
                setEndTime(input.b());
                break;
              }
              case 32: {
                setIndex(input.f());
                break;
              }
              case 42: {
                setHost(input.e());
                break;
              }
              case 50: {
                setPath(input.e());
                break;
              }
              default: {
                  if (!input.a(tag)) {
                    return this;
                  }
                  break;
              }
            }
          }
        }

        /**
         * Like the Item setters, the Location setters raise the flag, store the value and return
         * this. startTime and endTime are not checked against each other, so an endTime earlier
         * than startTime is accepted.
         */
        public final Location setLabel(final String val) {
          hasLabel = true;
          label = val;
          return this;
        }

        public final Location setStartTime(final long val) {
          hasStartTime = true;
          startTime = val;
          return this;
        }

        public final Location setEndTime(final long val) {
          hasEndTime = true;
          endTime = val;
          return this;
        }

        public final Location setIndex(final int val) {
          hasIndex = true;
          index = val;
          return this;
        }

        public final Location setHost(final String val) {
          hasHost = true;
          host = val;
          return this;
        }

        public final Location setPath(final String val) {
          hasPath = true;
          path = val;
          return this;
        }

        /**
         * Writes fields 1 to 6 in order, each only when flagged. A Location built with only
         * setHost("h") writes a single field-5 record.
         */
        @Override
        public final void a(final b_2 output)
            throws IOException {
          if (hasLabel) {
            output.a(1, label);
          }
          if (hasStartTime) {
            output.a(2, startTime);
          }
          if (hasEndTime) {
            output.a(3, endTime);
          }
          if (hasIndex) {
            output.a(4, index);
          }
          if (hasHost) {
            output.a(5, host);
          }
          if (hasPath) {
            output.a(6, path);
          }
        }

        /**
         * Compute-once size cache, -1 until a() first runs. Setting further fields afterwards does
         * not change the returned size.
         */
        private int cachedSize = -1;
        
        /**
         * Mirrors a(b_2) term by term, with fields 2 and 3 passed as longs. With nothing set the
         * total is 0, and that 0 is cached.
         */
        @Override
        public final int a() {
          if (cachedSize < 0) {
            int val = 0;
            if (hasLabel) {
              val += b_2.b(1, label);
            }
            if (hasStartTime) {
              val += b_2.b(2, startTime);
            }
            if (hasEndTime) {
              val += b_2.b(3, endTime);
            }
            if (hasIndex) {
              val += b_2.b(4, index);
            }
            if (hasHost) {
              val += b_2.b(5, host);
            }
            if (hasPath) {
              val += b_2.b(6, path);
            }
            cachedSize = val;
          }
          return cachedSize;
        }
      }

      /**
       * {@code Envelope.Item.Counters}
       */
      public static final class Counters extends d_2 {

        /**
         * Six independent int counters under fields 1 to 6. A count of 0 read from input is still
         * written back, because the flag, not the value, decides, and this class has no setters.
         */
        private boolean hasAdded;
        private int added = 0;

        private boolean hasRemoved;
        private int removed = 0;

        private boolean hasMoved;
        private int moved = 0;

        private boolean hasRenamed;
        private int renamed = 0;

        private boolean hasCopied;
        private int copied = 0;

        private boolean hasSkipped;
        private int skipped = 0;

        public Counters() {
          super();
        }

        /**
         * Tags 8, 16, 24, 32, 40 and 48 are fields 1 to 6 with type code 0. Each assigns its
         * counter inline and raises its flag, and a repeated tag overwrites the earlier count.
         */
        @Override
        public final d_2 a(final a_2 input)
            throws IOException {
          while (true) {
            int tag = input.a();
            switch (tag) {
              case 0: {
                return this;
              }
              case 8: {
                final int val = input.f();
                hasAdded = true;
                added = val;
                break;
              }
              case 16: {
                final int val = input.f();
                hasRemoved = true;
                removed = val;
                break;
              }
              case 24: {
                final int val = input.f();
                hasMoved = true;
                moved = val;
                break;
              }
              case 32: {
                final int val = input.f();
                hasRenamed = true;
                renamed = val;
                break;
              }
              case 40: {
                final int val = input.f();
                hasCopied = true;
                copied = val;
                break;
              }
              case 48: {
                final int val = input.f();
                hasSkipped = true;
                skipped = val;
                break;
              }
              default: {
                  if (!input.a(tag)) {
                    return this;
                  }
                  break;
              }
            }
          }
        }

        /**
         * Writes only the counters whose flags were raised during parsing, in field order 1 to 6.
         */
        @Override
        public final void a(final b_2 output)
            throws IOException {
          if (hasAdded) {
            output.a(1, added);
          }
          if (hasRemoved) {
            output.a(2, removed);
          }
          if (hasMoved) {
            output.a(3, moved);
          }
          if (hasRenamed) {
            output.a(4, renamed);
          }
          if (hasCopied) {
            output.a(5, copied);
          }
          if (hasSkipped) {
            output.a(6, skipped);
          }
        }

        private int cachedSize = -1;
        
        /**
         * One b_2.b term per flagged counter, summed in the writer's order and cached the first
         * time.
         */
        @Override
        public final int a() {
          if (cachedSize < 0) {
            int val = 0;
            if (hasAdded) {
              val += b_2.b(1, added);
            }
            if (hasRemoved) {
              val += b_2.b(2, removed);
            }
            if (hasMoved) {
              val += b_2.b(3, moved);
            }
            if (hasRenamed) {
              val += b_2.b(4, renamed);
            }
            if (hasCopied) {
              val += b_2.b(5, copied);
            }
            if (hasSkipped) {
              val += b_2.b(6, skipped);
            }
            cachedSize = val;
          }
          return cachedSize;
        }
      }

      /**
       * {@code Envelope.Item.Aliases}
       */
      public static final class Aliases extends d_2 {

        /**
         * mode is field 1, and aliases below is the repeated string field 2. The two are
         * independent, so either can appear without the other.
         */
        private boolean hasMode;
        private int mode = 0;

        /**
         * Repeated strings under field 2. Duplicates and empty strings are kept in arrival order,
         * and the list is replaced by an ArrayList on the first tag 18.
         */
        private List<String> aliases = Collections.emptyList();

        public Aliases() {
          super();
        }

        /**
         * 8 = 1*8+0 sets mode, and each 18 = 2*8+2 appends one string, so two tag-18 records give
         * two aliases even if their text is equal.
         */
        @Override
        public final d_2 a(final a_2 input)
            throws IOException {
          while (true) {
            int tag = input.a();
            switch (tag) {
              case 0: {
                return this;
              }
              case 8: {
                final int val = input.f();
                hasMode = true;
                mode = val;
                break;
              }
              case 18: {
                final String val = input.e();
                if (aliases.isEmpty()) {
                  aliases = new ArrayList<String>();
                }
                aliases.add(val);
                break;
              }
              default: {
                  if (!input.a(tag)) {
                    return this;
                  }
                  break;
              }
            }
          }
        }

        /**
         * Each alias goes out as its own field-2 record, after mode.
         */
        @Override
        public final void a(final b_2 output)
            throws IOException {
          if (hasMode) {
            output.a(1, mode);
          }
          for (final String val : aliases) {
            output.a(2, val);
          }
        }

        private int cachedSize = -1;
        
        /**
         * Unlike the other classes, the repeated strings are not sized with b_2.b(2, sval). Each
         * string adds b_2.a(sval), and the tag bytes are added separately afterwards. With mode
         * set and two aliases, the total is b_2.b(1, mode) + b_2.a(first) + b_2.a(second) + 2.
         */
        @Override
        public final int a() {
          if (cachedSize < 0) {
            int val = 0;
            if (hasMode) {
              val += b_2.b(1, mode);
            }
            int dataSize = 0;
            for (final String sval : aliases) {
              dataSize += b_2.a(sval);
            }
            val += dataSize;
            // one tag byte per repeated string
            val += 1 * aliases.size();
            cachedSize = val;
          }
          return cachedSize;
        }
      }

      /**
       * {@code Envelope.Item.Link}
       */
      public static final class Link extends d_2 {

        /**
         * Fields 1 to 3: url, rank and title. All are private, with no setters or getters in this
         * class, so they are filled only by parsing.
         */
        private boolean hasUrl;
        private String url = "";

        private boolean hasRank;
        private int rank = 0;

        private boolean hasTitle;
        private String title = "";

        public Link() {
          super();
        }

        /**
         * Tag 10 = 1*8+2 is url, 16 = 2*8+0 is rank and 26 = 3*8+2 is title. A repeated tag
         * overwrites the earlier value.
         */
        @Override
        public final d_2 a(final a_2 input)
            throws IOException {
          while (true) {
            int tag = input.a();
            switch (tag) {
              case 0: {
                return this;
              }
              case 10: {
                final String val = input.e();
                hasUrl = true;
                url = val;
                break;
              }
              case 16: {
                final int val = input.f();
                hasRank = true;
                rank = val;
                break;
              }
              case 26: {
                final String val = input.e();
                hasTitle = true;
                title = val;
                break;
              }
              default: {
                  if (!input.a(tag)) {
                    return this;
                  }
                  break;
              }
            }
          }
        }

        /**
         * Writes url, rank and title in field order, skipping any whose flag is false.
         */
        @Override
        public final void a(final b_2 output)
            throws IOException {
          if (hasUrl) {
            output.a(1, url);
          }
          if (hasRank) {
            output.a(2, rank);
          }
          if (hasTitle) {
            output.a(3, title);
          }
        }

        private int cachedSize = -1;
        
        /**
         * Sums the same three fields as the writer and caches the result on the first call.
         */
        @Override
        public final int a() {
          if (cachedSize < 0) {
            int val = 0;
            if (hasUrl) {
              val += b_2.b(1, url);
            }
            if (hasRank) {
              val += b_2.b(2, rank);
            }
            if (hasTitle) {
              val += b_2.b(3, title);
            }
            cachedSize = val;
          }
          return cachedSize;
        }
      }
    }

    /**
     * {@code Envelope.Note}
     */
    public static final class Note extends d_2 {

      /**
       * Fields 1 to 3: text, weight and tag. The String field tag shares its name with the int
       * local variable in a(a_2), which changes how that method must refer to it.
       */
      private boolean hasText;
      private String text = "";

      private boolean hasWeight;
      private int weight = 0;

      private boolean hasTag;
      private String tag = "";

      public Note() {
        super();
      }

      /**
       * Inside this method the int local tag, the switch value, hides the String field tag. Case
       * 26 therefore writes this.tag. Without this., the assignment would target the int local,
       * and a String cannot go there.
       */
      @Override
      public final d_2 a(final a_2 input)
          throws IOException {
        while (true) {
          int tag = input.a();
          switch (tag) {
            case 0: {
              return this;
            }
            case 10: {
              final String val = input.e();
              hasText = true;
              text = val;
              break;
            }
            case 16: {
              final int val = input.f();
              hasWeight = true;
              weight = val;
              break;
            }
            case 26: {
              final String val = input.e();
              hasTag = true;
              this.tag = val;
              break;
            }
            default: {
                if (!input.a(tag)) {
                  return this;
                }
                break;
            }
          }
        }
      }

      /**
       * No local variable hides the field here, so tag in this method is the String field, written
       * as field 3 when hasTag is set.
       */
      @Override
      public final void a(final b_2 output)
          throws IOException {
        if (hasText) {
          output.a(1, text);
        }
        if (hasWeight) {
          output.a(2, weight);
        }
        if (hasTag) {
          output.a(3, tag);
        }
      }

      private int cachedSize = -1;
      
      /**
       * Adds b_2.b terms for text, weight and tag in the writer's order, where tag again means the
       * String field, and caches the sum the first time.
       */
      @Override
      public final int a() {
        if (cachedSize < 0) {
          int val = 0;
          if (hasText) {
            val += b_2.b(1, text);
          }
          if (hasWeight) {
            val += b_2.b(2, weight);
          }
          if (hasTag) {
            val += b_2.b(3, tag);
          }
          cachedSize = val;
        }
        return cachedSize;
      }
    }
  }
}
