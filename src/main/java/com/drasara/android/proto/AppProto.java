package com.drasara.android.proto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Container only; the encoding logic lives in the nested message classes.
 */
public final class AppProto {

	/**
	 * Message with fields numbered 1 to 48. Singular fields are written only when their has-flag
	 * is set, so a value set to "" or 0 is still emitted while an untouched default is not.
	 * Repeated fields 15, 16 and 41 have no flag and are written once per element.
	 */
	public static final class AppInfo extends com.google.a.a.d_2 {

		/**
		 * Two string fields, key as field 1 and value as field 2. AppInfo carries this message as
		 * its repeated field 41.
		 */
		public static final class Screenshot extends com.google.a.a.d_2 {

			private boolean hasKey;
			private boolean hasValue;
			private String key = "";
			private String value = "";
			/**
			 * -1 marks the size as not yet computed; any value of zero or more is treated as
			 * cached.
			 */
			private int memoizedSize = -1;

			/**
			 * Case labels are the field number times 8 plus the wire type. 10 is field 1 and 18 is
			 * field 2, both length-delimited (type 2). A repeated key or value overwrites the
			 * earlier one.
			 */
			@Override
			public final com.google.a.a.d_2 a(com.google.a.a.a_2 input)
					throws IOException {
				while (true) {
					int tag = input.a();
					switch (tag) {
					// Zero is never a valid field tag, so it ends the message.
					case 0:
						return this;
					case 10:
						setKey(input.e());
						continue;
					case 18:
						setValue(input.e());
						continue;
					// Unhandled tags go to the call below; a false result stops parsing and
					// returns the fields read so far.
					default:
						if (!input.a(tag)) {
							return this;
						}
						continue;
					}
				}
			}

			public final Screenshot setKey(String key) {
				this.hasKey = true;
				this.key = key;
				return this;
			}

			public final Screenshot setValue(String value) {
				this.hasValue = true;
				this.value = value;
				return this;
			}

			/**
			 * Writes only flagged fields, in field-number order, matching what the size method
			 * counts.
			 */
			@Override
			public final void a(com.google.a.a.b_2 output) throws IOException {
				if (this.hasKey) {
					output.a(1, this.key);
				}
				if (this.hasValue) {
					output.a(2, this.value);
				}
			}

			/**
			 * Computed once, then reused on every later call.
			 */
			@Override
			public final int a() {
				if (this.memoizedSize < 0) {
					int size = 0;
					if (this.hasKey) {
						size += com.google.a.a.b_2.b(1, this.key);
					}
					if (this.hasValue) {
						size += com.google.a.a.b_2.b(2, this.value);
					}
					this.memoizedSize = size;
				}
				return this.memoizedSize;
			}
		}

		private boolean hasTitle;
		private boolean hasVersion;
		private boolean hasAuthor;
		private boolean hasDescription;
		private boolean hasSize;
		private boolean hasIconUrl;
		private boolean hasCategory;
		private boolean hasUrl;
		private boolean hasSha1;
		private boolean hasMd5;
		private boolean hasPackageName;
		private boolean hasPublisher;
		private boolean hasLanguage;
		private boolean hasRegion;
		private boolean hasSignature;
		private boolean hasVersionCode;
		private boolean hasMinSdk;
		private boolean hasTargetSdk;
		private boolean hasDownloads;
		private boolean hasReviewCount;
		private boolean hasInstalls;
		private boolean hasRank;
		private boolean hasRating;
		private boolean hasPriority;
		private boolean hasLastUpdated;
		private boolean hasSummary;
		private boolean hasState;
		private boolean hasChannel;
		private boolean hasLevel;
		private boolean hasCountry;
		private boolean hasWeight;
		private boolean hasLocale;
		private boolean hasSource;
		private boolean hasReferrer;
		private boolean hasToken;
		private boolean hasEnabled;
		private boolean hasNote;
		private boolean hasExtra;
		private boolean hasCaption;
		private boolean hasThumbnail;
		private boolean hasScreenWidth;
		private boolean hasDeepLink;
		private boolean hasPosition;
		private boolean hasBuildId;
		private boolean hasRevision;

		/**
		 * Defaults stand for absent fields; the has-flags, not these values, decide what gets
		 * written.
		 */
		public String title = "";
		public String version = "";
		public String author = "";
		public String description = "";
		private int size = 0;
		public String iconUrl = "";
		private String category = "";
		public String url = "";
		private String sha1 = "";
		private String md5 = "";
		public String packageName = "";
		private String publisher ="";
		public String language = "";
		private String region = "";
		private String signature = "";
		private int versionCode = 0;
		private int minSdk = 0;
		private int targetSdk = 0;
		private int downloads = 0;
		private int reviewCount = 0;
		private int installs = 0;
		private int rank = 0;
		public float rating = 0;
		private int priority = 0;
		private int lastUpdated = 0;
		private int state =0;
		private int level = 0;
		private int weight = 0;
		public String locale = "";
		private String source = "";
		private String referrer = "";
		private String token = "";
		private boolean enabled = false;
		private String note = "";
		private String extra = "";
		private String caption = "";
		private String thumbnail = "";
		private int screenWidth;
		private String deepLink = "";
		private int position;
		private String buildId = "";
		private String channel = "";
		private int revision = 0;
		private String summary = "";
		private String country = "";
		/**
		 * Shared empty lists until the first add. The add methods swap in an ArrayList, because
		 * adding to Collections.emptyList() throws UnsupportedOperationException.
		 */
		public List<String> tags = Collections.emptyList();
		private List<String> permissions = Collections.emptyList();
		private List<Screenshot> screenshots = Collections.emptyList();
		private int memoizedSize = -1;

		/**
		 * Reads tags until a zero or a rejected tag. Every label is field*8+wiretype, e.g. 40 =
		 * 5*8+0 (varint size) and 122 = 15*8+2 (one tag string). A singular field seen twice keeps
		 * its last value, while repeated fields append in arrival order.
		 */
		@Override
		public final com.google.a.a.d_2 a(com.google.a.a.a_2 input)
				throws IOException {
			while (true) {
				int tag = input.a();
				switch (tag) {
				case 0:
					return this;
				case 10:
					setTitle(input.e());
					continue;
				case 18:
					setVersion(input.e());
					continue;
				case 26:
					setAuthor(input.e());
					continue;
				case 34:
					setDescription(input.e());
					continue;
				case 40:
					setSize(input.f());
					continue;
				case 50:
					setIconUrl(input.e());
					continue;
				// Category has no setter, so the flag and value are set inline. Without the flag
				// the writer would drop field 7.
				case 58:
					String category = input.e();
					this.hasCategory = true;
					this.category = category;
					continue;
				case 66:
					setUrl(input.e());
					continue;
				case 74:
					setSha1(input.e());
					continue;
				case 82:
					setMd5(input.e());
					continue;
				case 90:
					setPackageName(input.e());
					continue;
				case 98:
					setPublisher(input.e());
					continue;
				case 106:
					setLanguage(input.e());
					continue;
				case 114:
					setRegion(input.e());
					continue;
				case 122:
					addTag(input.e());
					continue;
				case 130:
					addPermission(input.e());
					continue;
				case 138:
					setSignature(input.e());
					continue;
				case 144:
					setVersionCode(input.f());
					continue;
				case 152:
					setMinSdk(input.f());
					continue;
				case 160:
					setTargetSdk(input.f());
					continue;
				case 168:
					setDownloads(input.f());
					continue;
				case 176:
					setReviewCount(input.f());
					continue;
				case 184:
					setInstalls(input.f());
					continue;
				case 192:
					setRank(input.f());
					continue;
				// 205 = 25*8+5, the rating field with wire type 5.
				case 205:
					// fixed 32-bit field holding the float's raw bits
					setRating(Float.intBitsToFloat(input.g()));
					continue;
				case 208:
					setPriority(input.f());
					continue;
				case 216:
					setLastUpdated(input.f());
					continue;
				case 226:
					setSummary(input.e());
					continue;
				case 232:
					setState(input.f());
					continue;
				case 242:
					setChannel(input.e());
					continue;
				case 248:
					setLevel(input.f());
					continue;
				case 258:
					setCountry(input.e());
					continue;
				case 264:
					setWeight(input.f());
					continue;
				case 274:
					setLocale(input.e());
					continue;
				case 282:
					setSource(input.e());
					continue;
				case 290:
					setReferrer(input.e());
					continue;
				case 298:
					setToken(input.e());
					continue;
				// 304 = 38*8+0, a varint read as a boolean.
				case 304:
					setEnabled(input.d());
					continue;
				case 314:
					setNote(input.e());
					continue;
				case 322:
					setExtra(input.e());
					continue;
				// 330 = 41*8+2. Each occurrence is parsed into a fresh Screenshot and appended, so
				// arrival order is kept.
				case 330:
					Screenshot screenshot = new Screenshot();
					input.a(screenshot);
					addScreenshot(screenshot);
					continue;
				case 338:
					setCaption(input.e());
					continue;
				case 346:
					setThumbnail(input.e());
					continue;
				case 352:
					setScreenWidth(input.f());
					continue;
				case 362:
					setDeepLink(input.e());
					continue;
				case 368:
					setPosition(input.f());
					continue;
				case 378:
					setBuildId(input.e());
					continue;
				case 384:
					setRevision(input.f());
					continue;
				// Same handling as in Screenshot: a false result ends parsing early with the
				// fields read so far.
				default:
					if (!input.a(tag)) {
						return this;
					}
					continue;
				}
			}
		}

		public final AppInfo setTitle(String title) {
			this.hasTitle = true;
			this.title = title;
			return this;
		}

		public final AppInfo setVersion(String version) {
			this.hasVersion = true;
			this.version = version;
			return this;
		}

		public final AppInfo setAuthor(String author) {
			this.hasAuthor = true;
			this.author = author;
			return this;
		}

		public final AppInfo setDescription(String description) {
			this.hasDescription = true;
			this.description = description;
			return this;
		}

		public final AppInfo setSize(int size) {
			this.hasSize = true;
			this.size = size;
			return this;
		}

		public final AppInfo setIconUrl(String iconUrl) {
			this.hasIconUrl = true;
			this.iconUrl = iconUrl;
			return this;
		}

		public final AppInfo setUrl(String url) {
			this.hasUrl = true;
			this.url = url;
			return this;
		}

		public final AppInfo setSha1(String sha1) {
			this.hasSha1 = true;
			this.sha1 = sha1;
			return this;
		}
		
		public final AppInfo setMd5(String md5) {
			this.hasMd5 = true;
			this.md5 = md5;
			return this;
		}

		public final AppInfo setPackageName(String packageName) {
			this.hasPackageName = true;
			this.packageName = packageName;
			return this;
		}

		public final AppInfo setPublisher(String publisher) {
			this.hasPublisher = true;
			this.publisher = publisher;
			return this;
		}

		public final AppInfo setLanguage(String language) {
			this.hasLanguage = true;
			this.language = language;
			return this;
		}

		public final AppInfo setRegion(String region) {
			this.hasRegion = true;
			this.region = region;
			return this;
		}

		/**
		 * Rejects null up front, so the writer never meets a null element. The first add replaces
		 * the shared empty list with a private ArrayList.
		 */
		public final AppInfo addTag(String tag) {
			if (tag == null) {
				throw new NullPointerException();
			}
			if (this.tags.isEmpty()) {
				this.tags = new ArrayList<String>();
			}
			this.tags.add(tag);
			return this;
		}

		/**
		 * Same rules as addTag, applied to repeated field 16.
		 */
		public final AppInfo addPermission(String permission) {
			if (permission == null) {
				throw new NullPointerException();
			}
			if (this.permissions.isEmpty()) {
				this.permissions = new ArrayList<String>();
			}
			this.permissions.add(permission);
			return this;
		}

		public final AppInfo setSignature(String signature) {
			this.hasSignature = true;
			this.signature = signature;
			return this;
		}

		public final AppInfo setVersionCode(int versionCode) {
			this.hasVersionCode = true;
			this.versionCode = versionCode;
			return this;
		}

		public final AppInfo setMinSdk(int minSdk) {
			this.hasMinSdk = true;
			this.minSdk = minSdk;
			return this;
		}

		public final AppInfo setTargetSdk(int targetSdk) {
			this.hasTargetSdk = true;
			this.targetSdk = targetSdk;
			return this;
		}

		public final AppInfo setDownloads(int downloads) {
			this.hasDownloads = true;
			this.downloads = downloads;
			return this;
		}

		public final AppInfo setReviewCount(int reviewCount) {
			this.hasReviewCount = true;
			this.reviewCount = reviewCount;
			return this;
		}

		public final AppInfo setInstalls(int installs) {
			this.hasInstalls = true;
			this.installs = installs;
			return this;
		}

		public final AppInfo setRank(int rank) {
			this.hasRank = true;
			this.rank = rank;
			return this;
		}

		public final AppInfo setRating(float rating) {
			this.hasRating = true;
			this.rating = rating;
			return this;
		}

		public final AppInfo setPriority(int priority) {
			this.hasPriority = true;
			this.priority = priority;
			return this;
		}

		public final AppInfo setLastUpdated(int lastUpdated) {
			this.hasLastUpdated = true;
			this.lastUpdated = lastUpdated;
			return this;
		}

		public final AppInfo setSummary(String summary) {
			this.hasSummary = true;
			this.summary = summary;
			return this;
		}

		public final AppInfo setState(int state) {
			this.hasState = true;
			this.state = state;
			return this;
		}

		public final AppInfo setChannel(String channel) {
			this.hasChannel = true;
			this.channel = channel;
			return this;
		}

		public final AppInfo setLevel(int level) {
			this.hasLevel = true;
			this.level = level;
			return this;
		}

		public final AppInfo setCountry(String country) {
			this.hasCountry = true;
			this.country = country;
			return this;
		}

		public final AppInfo setWeight(int weight) {
			this.hasWeight = true;
			this.weight = weight;
			return this;
		}

		public final AppInfo setLocale(String locale) {
			this.hasLocale = true;
			this.locale = locale;
			return this;
		}

		public final AppInfo setSource(String source) {
			this.hasSource = true;
			this.source = source;
			return this;
		}

		public final AppInfo setReferrer(String referrer) {
			this.hasReferrer = true;
			this.referrer = referrer;
			return this;
		}

		public final AppInfo setToken(String token) {
			this.hasToken = true;
			this.token = token;
			return this;
		}

		public final AppInfo setEnabled(boolean enabled) {
			this.hasEnabled = true;
			this.enabled = enabled;
			return this;
		}

		public final AppInfo setNote(String note) {
			this.hasNote = true;
			this.note = note;
			return this;
		}

		public final AppInfo setExtra(String extra) {
			this.hasExtra = true;
			this.extra = extra;
			return this;
		}

		/**
		 * Replaces the shared empty list on first use, then appends. Elements are written as field
		 * 41 in insertion order.
		 */
		public final AppInfo addScreenshot(Screenshot screenshot) {
			if (this.screenshots.isEmpty()) {
				this.screenshots = new ArrayList<Screenshot>();
			}
			this.screenshots.add(screenshot);
			return this;
		}

		public final AppInfo setCaption(String caption) {
			this.hasCaption = true;
			this.caption = caption;
			return this;
		}

		public final AppInfo setThumbnail(String thumbnail) {
			this.hasThumbnail = true;
			this.thumbnail = thumbnail;
			return this;
		}

		public final AppInfo setScreenWidth(int screenWidth) {
			this.hasScreenWidth = true;
			this.screenWidth = screenWidth;
			return this;
		}

		public final AppInfo setDeepLink(String deepLink) {
			this.hasDeepLink = true;
			this.deepLink = deepLink;
			return this;
		}

		public final AppInfo setPosition(int position) {
			this.hasPosition = true;
			this.position = position;
			return this;
		}

		public final AppInfo setBuildId(String buildId) {
			this.hasBuildId = true;
			this.buildId = buildId;
			return this;
		}

		public final AppInfo setRevision(int revision) {
			this.hasRevision = true;
			this.revision = revision;
			return this;
		}

		/**
		 * Emits fields in ascending field number, with repeated fields written one entry per
		 * element in list order. The size method below must count the same set of fields, or the
		 * computed length will not match the bytes written.
		 */
		@Override
		public final void a(com.google.a.a.b_2 output) throws IOException {
			if (this.hasTitle) {
				output.a(1, this.title);
			}
			if (this.hasVersion) {
				output.a(2, this.version);
			}
			if (this.hasAuthor) {
				output.a(3, this.author);
			}
			if (this.hasDescription) {
				output.a(4, this.description);
			}
			if (this.hasSize) {
				output.a(5, this.size);
			}
			if (this.hasIconUrl) {
				output.a(6, this.iconUrl);
			}
			if (this.hasCategory) {
				output.a(7, this.category);
			}
			if (this.hasUrl) {
				output.a(8, this.url);
			}
			if (this.hasSha1) {
				output.a(9, this.sha1);
			}
			if (this.hasMd5) {
				output.a(10, this.md5);
			}
			if (this.hasPackageName) {
				output.a(11, this.packageName);
			}
			if (this.hasPublisher) {
				output.a(12, this.publisher);
			}
			if (this.hasLanguage) {
				output.a(13, this.language);
			}
			if (this.hasRegion) {
				output.a(14, this.region);
			}
			for (String tag : this.tags) {
				output.a(15, tag);
			}
			for (String permission : this.permissions) {
				output.a(16, permission);
			}
			if (this.hasSignature) {
				output.a(17, this.signature);
			}
			if (this.hasVersionCode) {
				output.a(18, this.versionCode);
			}
			if (this.hasMinSdk) {
				output.a(19, this.minSdk);
			}
			if (this.hasTargetSdk) {
				output.a(20, this.targetSdk);
			}
			if (this.hasDownloads) {
				output.a(21, this.downloads);
			}
			if (this.hasReviewCount) {
				output.a(22, this.reviewCount);
			}
			if (this.hasInstalls) {
				output.a(23, this.installs);
			}
			if (this.hasRank) {
				output.a(24, this.rank);
			}
			if (this.hasRating) {
				output.a(25, this.rating);
			}
			if (this.hasPriority) {
				output.a(26, this.priority);
			}
			if (this.hasLastUpdated) {
				output.a(27, this.lastUpdated);
			}
			if (this.hasSummary) {
				output.a(28, this.summary);
			}
			if (this.hasState) {
				output.a(29, this.state);
			}
			if (this.hasChannel) {
				output.a(30, this.channel);
			}
			if (this.hasLevel) {
				output.a(31, this.level);
			}
			if (this.hasCountry) {
				output.a(32, this.country);
			}
			if (this.hasWeight) {
				output.a(33, this.weight);
			}
			if (this.hasLocale) {
				output.a(34, this.locale);
			}
			if (this.hasSource) {
				output.a(35, this.source);
			}
			if (this.hasReferrer) {
				output.a(36, this.referrer);
			}
			if (this.hasToken) {
				output.a(37, this.token);
			}
			if (this.hasEnabled) {
				output.a(38, this.enabled);
			}
			if (this.hasNote) {
				output.a(39, this.note);
			}
			if (this.hasExtra) {
				output.a(40, this.extra);
			}
			for (Screenshot screenshot : this.screenshots) {
				output.a(41, screenshot);
			}
			if (this.hasCaption) {
				output.a(42, this.caption);
			}
			if (this.hasThumbnail) {
				output.a(43, this.thumbnail);
			}
			if (this.hasScreenWidth) {
				output.a(44, this.screenWidth);
			}
			if (this.hasDeepLink) {
				output.a(45, this.deepLink);
			}
			if (this.hasPosition) {
				output.a(46, this.position);
			}
			if (this.hasBuildId) {
				output.a(47, this.buildId);
			}
			if (this.hasRevision) {
				output.a(48, this.revision);
			}
		}

		/**
		 * Sums the encoded length of every field the writer emits and caches it in memoizedSize;
		 * later calls return the cached value.
		 */
		@Override
		public final int a() {
			int size = this.memoizedSize;
			if (size < 0) {
				size = 0;
				if (this.hasTitle) {
					size = 0 + com.google.a.a.b_2.b(1, this.title);
				}
				if (this.hasVersion) {
					size += com.google.a.a.b_2.b(2, this.version);
				}
				if (this.hasAuthor) {
					size += com.google.a.a.b_2.b(3, this.author);
				}
				if (this.hasDescription) {
					size += com.google.a.a.b_2.b(4, this.description);
				}
				if (this.hasSize) {
					size += com.google.a.a.b_2.b(5, this.size);
				}
				if (this.hasIconUrl) {
					size += com.google.a.a.b_2.b(6, this.iconUrl);
				}
				if (this.hasCategory) {
					size += com.google.a.a.b_2.b(7, this.category);
				}
				if (this.hasUrl) {
					size += com.google.a.a.b_2.b(8, this.url);
				}
				if (this.hasSha1) {
					size += com.google.a.a.b_2.b(9, this.sha1);
				}
				if (this.hasMd5) {
					size += com.google.a.a.b_2.b(10, this.md5);
				}
				if (this.hasPackageName) {
					size += com.google.a.a.b_2.b(11, this.packageName);
				}
				if (this.hasPublisher) {
					size += com.google.a.a.b_2.b(12, this.publisher);
				}
				if (this.hasLanguage) {
					size += com.google.a.a.b_2.b(13, this.language);
				}
				if (this.hasRegion) {
					size += com.google.a.a.b_2.b(14, this.region);
				}
				// repeated strings: one tag byte per entry for field 15, two for field 16
				int dataSize = 0;
				for (String tag : this.tags) {
					dataSize += com.google.a.a.b_2.a(tag);
				}
				// Worked numbers: 122 = 15*8+2 is below 128, so its varint tag is one byte. 130 =
				// 16*8+2 is 128 or more, which needs two bytes and gives the factor 2 used below.
				size = size + dataSize + (this.tags.size() * 1);
				int permissionsDataSize = 0;
				for (String permission : this.permissions) {
					permissionsDataSize += com.google.a.a.b_2.a(permission);
				}
				size = (size + permissionsDataSize) + (this.permissions.size() * 2);
				if (this.hasSignature) {
					size += com.google.a.a.b_2.b(17, this.signature);
				}
				if (this.hasVersionCode) {
					size += com.google.a.a.b_2.b(18, this.versionCode);
				}
				if (this.hasMinSdk) {
					size += com.google.a.a.b_2.b(19, this.minSdk);
				}
				if (this.hasTargetSdk) {
					size += com.google.a.a.b_2.b(20, this.targetSdk);
				}
				if (this.hasDownloads) {
					size += com.google.a.a.b_2.b(21, this.downloads);
				}
				if (this.hasReviewCount) {
					size += com.google.a.a.b_2.b(22, this.reviewCount);
				}
				if (this.hasInstalls) {
					size += com.google.a.a.b_2.b(23, this.installs);
				}
				if (this.hasRank) {
					size += com.google.a.a.b_2.b(24, this.rank);
				}
				// A fixed 32-bit float always adds 4 value bytes after the tag, whatever the
				// rating.
				if (this.hasRating) {
					size += com.google.a.a.b_2.b(25) + 4;
				}
				if (this.hasPriority) {
					size += com.google.a.a.b_2.b(26, this.priority);
				}
				if (this.hasLastUpdated) {
					size += com.google.a.a.b_2.b(27, this.lastUpdated);
				}
				if (this.hasSummary) {
					size += com.google.a.a.b_2.b(28, this.summary);
				}
				if (this.hasState) {
					size += com.google.a.a.b_2.b(29, this.state);
				}
				if (this.hasChannel) {
					size += com.google.a.a.b_2.b(30, this.channel);
				}
				if (this.hasLevel) {
					size += com.google.a.a.b_2.b(31, this.level);
				}
				if (this.hasCountry) {
					size += com.google.a.a.b_2.b(32, this.country);
				}
				if (this.hasWeight) {
					size += com.google.a.a.b_2.b(33, this.weight);
				}
				if (this.hasLocale) {
					size += com.google.a.a.b_2.b(34, this.locale);
				}
				if (this.hasSource) {
					size += com.google.a.a.b_2.b(35, this.source);
				}
				if (this.hasReferrer) {
					size += com.google.a.a.b_2.b(36, this.referrer);
				}
				if (this.hasToken) {
					size += com.google.a.a.b_2.b(37, this.token);
				}
				// A boolean varint is always a single byte (0 or 1) after the tag.
				if (this.hasEnabled) {
					size += com.google.a.a.b_2.b(38) + 1;
				}
				if (this.hasNote) {
					size += com.google.a.a.b_2.b(39, this.note);
				}
				if (this.hasExtra) {
					size += com.google.a.a.b_2.b(40, this.extra);
				}
				// One term per element, mirroring the writer's loop over field 41.
				for (Screenshot screenshot : this.screenshots) {
					size += com.google.a.a.b_2.b(41, screenshot);
				}
				if (this.hasCaption) {
					size += com.google.a.a.b_2.b(42, this.caption);
				}
				if (this.hasThumbnail) {
					size += com.google.a.a.b_2.b(43, this.thumbnail);
				}
				if (this.hasScreenWidth) {
					size += com.google.a.a.b_2.b(44, this.screenWidth);
				}
				if (this.hasDeepLink) {
					size += com.google.a.a.b_2.b(45, this.deepLink);
				}
				if (this.hasPosition) {
					size += com.google.a.a.b_2.b(46, this.position);
				}
				if (this.hasBuildId) {
					size += com.google.a.a.b_2.b(47, this.buildId);
				}
				if (this.hasRevision) {
					size += com.google.a.a.b_2.b(48, this.revision);
				}
				this.memoizedSize = size;
			}
			return size;
		}
	}
}
