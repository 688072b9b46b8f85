/*
 * Defines the AppInfo message and its nested Screenshot message. Each is filled from a stream of
 * tags, handed field by field to an output object, and summed into a cached byte total. The parser
 * routes each tag to a setter or an add method. Every singular setter turns on a has-flag, and
 * only flagged fields plus the entries of the three repeated lists reach output or the total,
 * walked in ascending field number. The total is cached on first use, so a message should be fully
 * populated before a() is called.
 */
package com.drasara.android.proto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Outer holder with no state of its own. All behavior lives in AppInfo and Screenshot.
 */
public final class AppProto {

	/**
	 * Each singular field pairs a value with a has-flag. The flag, not the value, decides whether
	 * the field is passed to output and counted, so a field set to its default still counts.
	 * Repeated fields start as a shared empty list and become an ArrayList on their first add.
	 */
	public static final class AppInfo extends com.google.a.a.d_2 {

		/**
		 * Two-field nested message, with key as field 1 and value as field 2. It is the element
		 * type of identifierFlags, arrives under AppInfo tag 330 (41*8+2) and is passed to output
		 * as field 41.
		 */
		public static final class Screenshot extends com.google.a.a.d_2 {

			private boolean hasKey;
			private boolean hasValue;
			private String key = "";
			private String value = "";
			/**
			 * -1 marks "not computed yet". Any value of 0 or more is returned as is, including 0
			 * for a Screenshot with neither field set.
			 */
			private int memoizedSize = -1;

			@Override
			public final com.google.a.a.d_2 a(com.google.a.a.a_2 input)
					throws IOException {
				// Key and value may arrive in either order. A repeated tag overwrites the earlier
				// value.
				while (true) {
					int tag = input.a();
					switch (tag) {
					case 0:
						return this;
					// 10 = 1*8+2 and 18 = 2*8+2: fields 1 and 2 with wire type 2, matching the
					// numbers a(output) uses.
					case 10:
						setKey(input.e());
						continue;
					case 18:
						setValue(input.e());
						continue;
					default:
						// Any other tag is handed to input.a(tag). A false result ends the parse
						// early, and fields already set are kept.
						if (!input.a(tag)) {
							return this;
						}
						continue;
					}
				}
			}

			/**
			 * The flag is set even for an empty string, so setKey("") still sends field 1. Null is
			 * stored as given.
			 */
			public final Screenshot setKey(String key) {
				this.hasKey = true;
				this.key = key;
				return this;
			}

			/**
			 * Same rule as setKey, for field 2.
			 */
			public final Screenshot setValue(String value) {
				this.hasValue = true;
				this.value = value;
				return this;
			}

			@Override
			public final void a(com.google.a.a.b_2 output) throws IOException {
				// Only flagged fields are passed on, key before value. A fresh Screenshot
				// contributes nothing.
				if (this.hasKey) {
					output.a(1, this.key);
				}
				if (this.hasValue) {
					output.a(2, this.value);
				}
			}

			@Override
			public final int a() {
				// The first call sums the flagged fields and caches the result. Later setKey or
				// setValue calls do not clear the cache, so both should be set before the first
				// call.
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

		/**
		 * One flag per singular field, all false at construction. Only the setters and case 58 of
		 * the parser turn them on, and nothing in this class turns them off.
		 */
		private boolean hasId;
		private boolean hasName;
		private boolean hasAuthor;
		private boolean hasVersion;
		private boolean hasVersionCode;
		private boolean hasApkSize;
		private boolean hasCategory;
		private boolean hasIconUrl;
		private boolean hasPrice;
		private boolean hasDownloadTimes;
		private boolean hasDescription;
		private boolean hasOverview;
		private boolean hasDownloadUrl;
		private boolean hasUpdateTime;
		private boolean hasSignature;
		private boolean hasMinSdkVersion;
		private boolean hasOneStarCount;
		private boolean hasTwoStarCount;
		private boolean hasThreeStarCount;
		private boolean hasFourStarCount;
		private boolean hasFiveStarCount;
		private boolean hasRatingCount;
		private boolean hasRating;
		private boolean hasAppContentType;
		private boolean hasLastUpdated;
		private boolean hasFeatureImageUrl;
		private boolean hasSourceType;
		private boolean hasWhatsNew;
		private boolean hasCertificationFlag;
		private boolean hasBrand;
		private boolean hasWeight;
		private boolean hasCategoryId;
		private boolean hasFlagImageUrl;
		private boolean hasCountryCode;
		private boolean hasTrendImageUrl;
		private boolean hasAd;
		private boolean hasAdType;
		private boolean hasAdPositionId;
		private boolean hasLiteDownloadUrl;
		private boolean hasFileType;
		private boolean hasScreenWidth;
		private boolean hasDeepLink;
		private boolean hasAppType;
		private boolean hasPackageName;
		private boolean hasRevision;

		/**
		 * Defaults are empty strings, zeros and false, and with their flag unset they are never
		 * passed to output. Some fields are public, and assigning them directly changes the value
		 * without setting the flag, so the new value is not sent.
		 */
		public String id = "";
		public String name = "";
		public String author = "";
		public String version = "";
		private int versionCode = 0;
		public String apkSize = "";
		private String category = "";
		public String iconUrl = "";
		private String price = "";
		private String downloadTimes = "";
		public String description = "";
		private String overview ="";
		public String downloadUrl = "";
		private String updateTime = "";
		private String signature = "";
		private int minSdkVersion = 0;
		private int oneStarCount = 0;
		private int twoStarCount = 0;
		private int threeStarCount = 0;
		private int fourStarCount = 0;
		private int fiveStarCount = 0;
		private int ratingCount = 0;
		public float rating = 0;
		private int appContentType = 0;
		private int lastUpdated = 0;
		private int sourceType =0;
		private int certificationFlag = 0;
		private int weight = 0;
		public String categoryId = "";
		private String flagImageUrl = "";
		private String countryCode = "";
		private String trendImageUrl = "";
		private boolean ad = false;
		private String adType = "";
		private String adPositionId = "";
		private String liteDownloadUrl = "";
		private String fileType = "";
		/**
		 * No initializer, so it starts at Java's int default of 0, like appType below.
		 */
		private int screenWidth;
		private String deepLink = "";
		private int appType;
		private String packageName = "";
		private String whatsNew = "";
		private int revision = 0;
		private String featureImageUrl = "";
		private String brand = "";
		/**
		 * Repeated fields share the immutable Collections.emptyList() until their first add swaps
		 * in an ArrayList. Adding straight to this initial list, which is public here, throws
		 * UnsupportedOperationException.
		 */
		public List<String> screenshotUrls = Collections.emptyList();
		private List<String> smallPics = Collections.emptyList();
		/**
		 * Holds nested Screenshot messages for field 41, in arrival order.
		 */
		private List<Screenshot> identifierFlags = Collections.emptyList();
		/**
		 * Same convention as in Screenshot: -1 means not yet computed.
		 */
		private int memoizedSize = -1;

		/**
		 * Reads tags until a zero or a rejected tag. Every label is field*8+wiretype, e.g. 40 =
		 * 5*8+0 (varint version code) and 122 = 15*8+2 (one screenshot URL). A singular field seen twice keeps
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
					setId(input.e());
					continue;
				case 18:
					setName(input.e());
					continue;
				case 26:
					setAuthor(input.e());
					continue;
				case 34:
					setVersion(input.e());
					continue;
				case 40:
					setVersionCode(input.f());
					continue;
				case 50:
					setApkSize(input.e());
					continue;
				case 58:
					// Field 7 is assigned inline rather than through a setter. It still sets the
					// same flag and value a setter would, so it is passed on as field 7 like the
					// others.
					String category = input.e();
					this.hasCategory = true;
					this.category = category;
					continue;
				case 66:
					setIconUrl(input.e());
					continue;
				case 74:
					setPrice(input.e());
					continue;
				case 82:
					setDownloadTimes(input.e());
					continue;
				case 90:
					setDescription(input.e());
					continue;
				case 98:
					setOverview(input.e());
					continue;
				case 106:
					setDownloadUrl(input.e());
					continue;
				case 114:
					setUpdateTime(input.e());
					continue;
				case 122:
					addScreenshotUrl(input.e());
					continue;
				// 130 = 16*8+2. Like 122, each occurrence appends another entry instead of
				// replacing one.
				case 130:
					addSmallPic(input.e());
					continue;
				case 138:
					setSignature(input.e());
					continue;
				// From here on the tags belong to fields 18 and above, for example 144 = 18*8+0
				// and 192 = 24*8+0. Each of these values comes from input.f() and goes into an int
				// setter.
				case 144:
					setMinSdkVersion(input.f());
					continue;
				case 152:
					setOneStarCount(input.f());
					continue;
				case 160:
					setTwoStarCount(input.f());
					continue;
				case 168:
					setThreeStarCount(input.f());
					continue;
				case 176:
					setFourStarCount(input.f());
					continue;
				case 184:
					setFiveStarCount(input.f());
					continue;
				case 192:
					setRatingCount(input.f());
					continue;
				// 205 = 25*8+5 is the only type-5 tag in this switch, matching field 25 in
				// a(output).
				case 205:
					// fixed 32-bit field holding the float's raw bits
					setRating(Float.intBitsToFloat(input.g()));
					continue;
				case 208:
					setAppContentType(input.f());
					continue;
				case 216:
					setLastUpdated(input.f());
					continue;
				case 226:
					setFeatureImageUrl(input.e());
					continue;
				case 232:
					setSourceType(input.f());
					continue;
				case 242:
					setWhatsNew(input.e());
					continue;
				case 248:
					setCertificationFlag(input.f());
					continue;
				case 258:
					setBrand(input.e());
					continue;
				case 264:
					setWeight(input.f());
					continue;
				case 274:
					setCategoryId(input.e());
					continue;
				case 282:
					setFlagImageUrl(input.e());
					continue;
				case 290:
					setCountryCode(input.e());
					continue;
				case 298:
					setTrendImageUrl(input.e());
					continue;
				// 304 = 38*8+0. The value from input.d() feeds setAd, whose parameter is a
				// boolean.
				case 304:
					setAd(input.d());
					continue;
				case 314:
					setAdType(input.e());
					continue;
				case 322:
					setAdPositionId(input.e());
					continue;
				case 330:
					// Each occurrence creates a fresh Screenshot and fills it through input.a
					// before appending it. Reusing one instance would make every list entry the
					// same object.
					Screenshot screenshot = new Screenshot();
					input.a(screenshot);
					addIdentifierFlag(screenshot);
					continue;
				case 338:
					setLiteDownloadUrl(input.e());
					continue;
				case 346:
					setFileType(input.e());
					continue;
				case 352:
					setScreenWidth(input.f());
					continue;
				case 362:
					setDeepLink(input.e());
					continue;
				case 368:
					setAppType(input.f());
					continue;
				case 378:
					setPackageName(input.e());
					continue;
				// 384 = 48*8+0 is the highest field this class handles. Larger tags fall to the
				// default branch.
				case 384:
					setRevision(input.f());
					continue;
				default:
					// Unknown tags land here, and so does a known field number that arrives with
					// another wire type, for example field 41 as 328 (41*8+0) instead of 330. A
					// false result from input.a(tag) ends parsing and keeps the fields read so
					// far.
					if (!input.a(tag)) {
						return this;
					}
					continue;
				}
			}
		}

		/**
		 * All singular setters share this shape: set the flag, store the value, return this so
		 * calls can chain. Because of the flag, setId("") still sends field 1 with an empty
		 * string. Null is stored as given.
		 */
		public final AppInfo setId(String id) {
			this.hasId = true;
			this.id = id;
			return this;
		}

		public final AppInfo setName(String name) {
			this.hasName = true;
			this.name = name;
			return this;
		}

		public final AppInfo setAuthor(String author) {
			this.hasAuthor = true;
			this.author = author;
			return this;
		}

		public final AppInfo setVersion(String version) {
			this.hasVersion = true;
			this.version = version;
			return this;
		}

		/**
		 * setVersionCode(0) still turns on field 5, so an explicit zero is sent while an untouched
		 * default is not.
		 */
		public final AppInfo setVersionCode(int versionCode) {
			this.hasVersionCode = true;
			this.versionCode = versionCode;
			return this;
		}

		public final AppInfo setApkSize(String apkSize) {
			this.hasApkSize = true;
			this.apkSize = apkSize;
			return this;
		}

		public final AppInfo setIconUrl(String iconUrl) {
			this.hasIconUrl = true;
			this.iconUrl = iconUrl;
			return this;
		}

		public final AppInfo setPrice(String price) {
			this.hasPrice = true;
			this.price = price;
			return this;
		}
		
		public final AppInfo setDownloadTimes(String downloadTimes) {
			this.hasDownloadTimes = true;
			this.downloadTimes = downloadTimes;
			return this;
		}

		public final AppInfo setDescription(String description) {
			this.hasDescription = true;
			this.description = description;
			return this;
		}

		public final AppInfo setOverview(String overview) {
			this.hasOverview = true;
			this.overview = overview;
			return this;
		}

		public final AppInfo setDownloadUrl(String downloadUrl) {
			this.hasDownloadUrl = true;
			this.downloadUrl = downloadUrl;
			return this;
		}

		public final AppInfo setUpdateTime(String updateTime) {
			this.hasUpdateTime = true;
			this.updateTime = updateTime;
			return this;
		}

		public final AppInfo addScreenshotUrl(String tag) {
			// The null check runs before the list is touched, so a rejected call leaves
			// screenshotUrls unchanged.
			if (tag == null) {
				throw new NullPointerException();
			}
			// isEmpty stands in for "still the shared empty list". It also replaces an ArrayList
			// that happens to be empty, which only swaps one empty list for another.
			if (this.screenshotUrls.isEmpty()) {
				this.screenshotUrls = new ArrayList<String>();
			}
			// Entries keep insertion order, which is the order they are passed to output as field
			// 15.
			this.screenshotUrls.add(tag);
			return this;
		}

		/**
		 * Same rules as addScreenshotUrl, applied to repeated field 16.
		 */
		public final AppInfo addSmallPic(String permission) {
			// Rejects null before any list is allocated, so a failed call changes nothing.
			if (permission == null) {
				throw new NullPointerException();
			}
			if (this.smallPics.isEmpty()) {
				this.smallPics = new ArrayList<String>();
			}
			this.smallPics.add(permission);
			return this;
		}

		public final AppInfo setSignature(String signature) {
			this.hasSignature = true;
			this.signature = signature;
			return this;
		}

		public final AppInfo setMinSdkVersion(int minSdkVersion) {
			this.hasMinSdkVersion = true;
			this.minSdkVersion = minSdkVersion;
			return this;
		}

		public final AppInfo setOneStarCount(int oneStarCount) {
			this.hasOneStarCount = true;
			this.oneStarCount = oneStarCount;
			return this;
		}

		public final AppInfo setTwoStarCount(int twoStarCount) {
			this.hasTwoStarCount = true;
			this.twoStarCount = twoStarCount;
			return this;
		}

		public final AppInfo setThreeStarCount(int threeStarCount) {
			this.hasThreeStarCount = true;
			this.threeStarCount = threeStarCount;
			return this;
		}

		public final AppInfo setFourStarCount(int fourStarCount) {
			this.hasFourStarCount = true;
			this.fourStarCount = fourStarCount;
			return this;
		}

		public final AppInfo setFiveStarCount(int fiveStarCount) {
			this.hasFiveStarCount = true;
			this.fiveStarCount = fiveStarCount;
			return this;
		}

		public final AppInfo setRatingCount(int ratingCount) {
			this.hasRatingCount = true;
			this.ratingCount = ratingCount;
			return this;
		}

		/**
		 * The flag lets 0.0 still be sent as field 25. Assigning the public rating field directly
		 * skips the flag, so that value is not sent.
		 */
		public final AppInfo setRating(float rating) {
			this.hasRating = true;
			this.rating = rating;
			return this;
		}

		public final AppInfo setAppContentType(int appContentType) {
			this.hasAppContentType = true;
			this.appContentType = appContentType;
			return this;
		}

		public final AppInfo setLastUpdated(int lastUpdated) {
			this.hasLastUpdated = true;
			this.lastUpdated = lastUpdated;
			return this;
		}

		public final AppInfo setFeatureImageUrl(String featureImageUrl) {
			this.hasFeatureImageUrl = true;
			this.featureImageUrl = featureImageUrl;
			return this;
		}

		public final AppInfo setSourceType(int sourceType) {
			this.hasSourceType = true;
			this.sourceType = sourceType;
			return this;
		}

		public final AppInfo setWhatsNew(String whatsNew) {
			this.hasWhatsNew = true;
			this.whatsNew = whatsNew;
			return this;
		}

		public final AppInfo setCertificationFlag(int certificationFlag) {
			this.hasCertificationFlag = true;
			this.certificationFlag = certificationFlag;
			return this;
		}

		public final AppInfo setBrand(String brand) {
			this.hasBrand = true;
			this.brand = brand;
			return this;
		}

		public final AppInfo setWeight(int weight) {
			this.hasWeight = true;
			this.weight = weight;
			return this;
		}

		public final AppInfo setCategoryId(String categoryId) {
			this.hasCategoryId = true;
			this.categoryId = categoryId;
			return this;
		}

		public final AppInfo setFlagImageUrl(String flagImageUrl) {
			this.hasFlagImageUrl = true;
			this.flagImageUrl = flagImageUrl;
			return this;
		}

		public final AppInfo setCountryCode(String countryCode) {
			this.hasCountryCode = true;
			this.countryCode = countryCode;
			return this;
		}

		public final AppInfo setTrendImageUrl(String trendImageUrl) {
			this.hasTrendImageUrl = true;
			this.trendImageUrl = trendImageUrl;
			return this;
		}

		/**
		 * setAd(false) still marks field 38, so an explicit false is sent while the untouched
		 * default is not.
		 */
		public final AppInfo setAd(boolean ad) {
			this.hasAd = true;
			this.ad = ad;
			return this;
		}

		public final AppInfo setAdType(String adType) {
			this.hasAdType = true;
			this.adType = adType;
			return this;
		}

		public final AppInfo setAdPositionId(String adPositionId) {
			this.hasAdPositionId = true;
			this.adPositionId = adPositionId;
			return this;
		}

		/**
		 * Unlike the two string adders, this method makes no null check, so null is appended as
		 * given.
		 */
		public final AppInfo addIdentifierFlag(Screenshot screenshot) {
			if (this.identifierFlags.isEmpty()) {
				this.identifierFlags = new ArrayList<Screenshot>();
			}
			this.identifierFlags.add(screenshot);
			return this;
		}

		public final AppInfo setLiteDownloadUrl(String liteDownloadUrl) {
			this.hasLiteDownloadUrl = true;
			this.liteDownloadUrl = liteDownloadUrl;
			return this;
		}

		public final AppInfo setFileType(String fileType) {
			this.hasFileType = true;
			this.fileType = fileType;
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

		public final AppInfo setAppType(int appType) {
			this.hasAppType = true;
			this.appType = appType;
			return this;
		}

		public final AppInfo setPackageName(String packageName) {
			this.hasPackageName = true;
			this.packageName = packageName;
			return this;
		}

		public final AppInfo setRevision(int revision) {
			this.hasRevision = true;
			this.revision = revision;
			return this;
		}

		@Override
		public final void a(com.google.a.a.b_2 output) throws IOException {
			// Walks field numbers 1 to 48 in ascending order, with the repeated lists at their own
			// numbers 15, 16 and 41. An empty list adds nothing. a() follows the same order and
			// conditions.
			if (this.hasId) {
				output.a(1, this.id);
			}
			if (this.hasName) {
				output.a(2, this.name);
			}
			if (this.hasAuthor) {
				output.a(3, this.author);
			}
			if (this.hasVersion) {
				output.a(4, this.version);
			}
			if (this.hasVersionCode) {
				output.a(5, this.versionCode);
			}
			if (this.hasApkSize) {
				output.a(6, this.apkSize);
			}
			if (this.hasCategory) {
				output.a(7, this.category);
			}
			if (this.hasIconUrl) {
				output.a(8, this.iconUrl);
			}
			if (this.hasPrice) {
				output.a(9, this.price);
			}
			if (this.hasDownloadTimes) {
				output.a(10, this.downloadTimes);
			}
			if (this.hasDescription) {
				output.a(11, this.description);
			}
			if (this.hasOverview) {
				output.a(12, this.overview);
			}
			if (this.hasDownloadUrl) {
				output.a(13, this.downloadUrl);
			}
			if (this.hasUpdateTime) {
				output.a(14, this.updateTime);
			}
			// One call per entry, each with field number 15. Three URLs give three field-15 calls
			// in list order.
			for (String tag : this.screenshotUrls) {
				output.a(15, tag);
			}
			for (String permission : this.smallPics) {
				output.a(16, permission);
			}
			if (this.hasSignature) {
				output.a(17, this.signature);
			}
			if (this.hasMinSdkVersion) {
				output.a(18, this.minSdkVersion);
			}
			if (this.hasOneStarCount) {
				output.a(19, this.oneStarCount);
			}
			if (this.hasTwoStarCount) {
				output.a(20, this.twoStarCount);
			}
			if (this.hasThreeStarCount) {
				output.a(21, this.threeStarCount);
			}
			if (this.hasFourStarCount) {
				output.a(22, this.fourStarCount);
			}
			if (this.hasFiveStarCount) {
				output.a(23, this.fiveStarCount);
			}
			if (this.hasRatingCount) {
				output.a(24, this.ratingCount);
			}
			if (this.hasRating) {
				// rating is a float, so this call passes a float where the neighboring int fields
				// pass ints.
				output.a(25, this.rating);
			}
			if (this.hasAppContentType) {
				output.a(26, this.appContentType);
			}
			if (this.hasLastUpdated) {
				output.a(27, this.lastUpdated);
			}
			if (this.hasFeatureImageUrl) {
				output.a(28, this.featureImageUrl);
			}
			if (this.hasSourceType) {
				output.a(29, this.sourceType);
			}
			if (this.hasWhatsNew) {
				output.a(30, this.whatsNew);
			}
			if (this.hasCertificationFlag) {
				output.a(31, this.certificationFlag);
			}
			if (this.hasBrand) {
				output.a(32, this.brand);
			}
			if (this.hasWeight) {
				output.a(33, this.weight);
			}
			if (this.hasCategoryId) {
				output.a(34, this.categoryId);
			}
			if (this.hasFlagImageUrl) {
				output.a(35, this.flagImageUrl);
			}
			if (this.hasCountryCode) {
				output.a(36, this.countryCode);
			}
			if (this.hasTrendImageUrl) {
				output.a(37, this.trendImageUrl);
			}
			if (this.hasAd) {
				output.a(38, this.ad);
			}
			if (this.hasAdType) {
				output.a(39, this.adType);
			}
			if (this.hasAdPositionId) {
				output.a(40, this.adPositionId);
			}
			// Each Screenshot is passed whole as field 41, in list order.
			for (Screenshot screenshot : this.identifierFlags) {
				output.a(41, screenshot);
			}
			if (this.hasLiteDownloadUrl) {
				output.a(42, this.liteDownloadUrl);
			}
			if (this.hasFileType) {
				output.a(43, this.fileType);
			}
			if (this.hasScreenWidth) {
				output.a(44, this.screenWidth);
			}
			if (this.hasDeepLink) {
				output.a(45, this.deepLink);
			}
			if (this.hasAppType) {
				output.a(46, this.appType);
			}
			if (this.hasPackageName) {
				output.a(47, this.packageName);
			}
			if (this.hasRevision) {
				output.a(48, this.revision);
			}
		}

		@Override
		public final int a() {
			// Works on a local copy and writes the cache once at the end. A cache hit returns at
			// once, and a miss returns the freshly summed total.
			int size = this.memoizedSize;
			if (size < 0) {
				size = 0;
				if (this.hasId) {
					// size is still 0 here, so "0 +" just seeds the total with field 1's share.
					size = 0 + com.google.a.a.b_2.b(1, this.id);
				}
				if (this.hasName) {
					size += com.google.a.a.b_2.b(2, this.name);
				}
				if (this.hasAuthor) {
					size += com.google.a.a.b_2.b(3, this.author);
				}
				if (this.hasVersion) {
					size += com.google.a.a.b_2.b(4, this.version);
				}
				if (this.hasVersionCode) {
					size += com.google.a.a.b_2.b(5, this.versionCode);
				}
				if (this.hasApkSize) {
					size += com.google.a.a.b_2.b(6, this.apkSize);
				}
				if (this.hasCategory) {
					size += com.google.a.a.b_2.b(7, this.category);
				}
				if (this.hasIconUrl) {
					size += com.google.a.a.b_2.b(8, this.iconUrl);
				}
				if (this.hasPrice) {
					size += com.google.a.a.b_2.b(9, this.price);
				}
				if (this.hasDownloadTimes) {
					size += com.google.a.a.b_2.b(10, this.downloadTimes);
				}
				if (this.hasDescription) {
					size += com.google.a.a.b_2.b(11, this.description);
				}
				if (this.hasOverview) {
					size += com.google.a.a.b_2.b(12, this.overview);
				}
				if (this.hasDownloadUrl) {
					size += com.google.a.a.b_2.b(13, this.downloadUrl);
				}
				if (this.hasUpdateTime) {
					size += com.google.a.a.b_2.b(14, this.updateTime);
				}
				// repeated strings: one tag byte per entry for field 15, two for field 16
				int dataSize = 0;
				for (String tag : this.screenshotUrls) {
					dataSize += com.google.a.a.b_2.a(tag);
				}
				// Example: two URLs whose b_2.a results total 30 add 30 + 2*1 = 32.
				size = size + dataSize + (this.screenshotUrls.size() * 1);
				int permissionsDataSize = 0;
				for (String permission : this.smallPics) {
					permissionsDataSize += com.google.a.a.b_2.a(permission);
				}
				// Field 16's tag, 130 = 16*8+2, is 128 or more and so needs a second tag byte,
				// hence 2 per entry. Three entries whose b_2.a results total 40 add 40 + 6 = 46.
				size = (size + permissionsDataSize) + (this.smallPics.size() * 2);
				if (this.hasSignature) {
					size += com.google.a.a.b_2.b(17, this.signature);
				}
				if (this.hasMinSdkVersion) {
					size += com.google.a.a.b_2.b(18, this.minSdkVersion);
				}
				if (this.hasOneStarCount) {
					size += com.google.a.a.b_2.b(19, this.oneStarCount);
				}
				if (this.hasTwoStarCount) {
					size += com.google.a.a.b_2.b(20, this.twoStarCount);
				}
				if (this.hasThreeStarCount) {
					size += com.google.a.a.b_2.b(21, this.threeStarCount);
				}
				if (this.hasFourStarCount) {
					size += com.google.a.a.b_2.b(22, this.fourStarCount);
				}
				if (this.hasFiveStarCount) {
					size += com.google.a.a.b_2.b(23, this.fiveStarCount);
				}
				if (this.hasRatingCount) {
					size += com.google.a.a.b_2.b(24, this.ratingCount);
				}
				if (this.hasRating) {
					// The fixed 4 is the byte width of a Java float, so this share does not change
					// with the rating value, unlike the int fields, whose values are passed to b.
					size += com.google.a.a.b_2.b(25) + 4;
				}
				if (this.hasAppContentType) {
					size += com.google.a.a.b_2.b(26, this.appContentType);
				}
				if (this.hasLastUpdated) {
					size += com.google.a.a.b_2.b(27, this.lastUpdated);
				}
				if (this.hasFeatureImageUrl) {
					size += com.google.a.a.b_2.b(28, this.featureImageUrl);
				}
				if (this.hasSourceType) {
					size += com.google.a.a.b_2.b(29, this.sourceType);
				}
				if (this.hasWhatsNew) {
					size += com.google.a.a.b_2.b(30, this.whatsNew);
				}
				if (this.hasCertificationFlag) {
					size += com.google.a.a.b_2.b(31, this.certificationFlag);
				}
				if (this.hasBrand) {
					size += com.google.a.a.b_2.b(32, this.brand);
				}
				if (this.hasWeight) {
					size += com.google.a.a.b_2.b(33, this.weight);
				}
				if (this.hasCategoryId) {
					size += com.google.a.a.b_2.b(34, this.categoryId);
				}
				if (this.hasFlagImageUrl) {
					size += com.google.a.a.b_2.b(35, this.flagImageUrl);
				}
				if (this.hasCountryCode) {
					size += com.google.a.a.b_2.b(36, this.countryCode);
				}
				if (this.hasTrendImageUrl) {
					size += com.google.a.a.b_2.b(37, this.trendImageUrl);
				}
				if (this.hasAd) {
					// +1 for the ad value whether it is true or false. Only the has-flag decides
					// whether it is counted.
					size += com.google.a.a.b_2.b(38) + 1;
				}
				if (this.hasAdType) {
					size += com.google.a.a.b_2.b(39, this.adType);
				}
				if (this.hasAdPositionId) {
					size += com.google.a.a.b_2.b(40, this.adPositionId);
				}
				// One addition per Screenshot with field number 41, so an empty list adds 0.
				for (Screenshot screenshot : this.identifierFlags) {
					size += com.google.a.a.b_2.b(41, screenshot);
				}
				if (this.hasLiteDownloadUrl) {
					size += com.google.a.a.b_2.b(42, this.liteDownloadUrl);
				}
				if (this.hasFileType) {
					size += com.google.a.a.b_2.b(43, this.fileType);
				}
				if (this.hasScreenWidth) {
					size += com.google.a.a.b_2.b(44, this.screenWidth);
				}
				if (this.hasDeepLink) {
					size += com.google.a.a.b_2.b(45, this.deepLink);
				}
				if (this.hasAppType) {
					size += com.google.a.a.b_2.b(46, this.appType);
				}
				if (this.hasPackageName) {
					size += com.google.a.a.b_2.b(47, this.packageName);
				}
				if (this.hasRevision) {
					size += com.google.a.a.b_2.b(48, this.revision);
				}
				// The total is cached only after every field is summed. No setter or add method
				// resets memoizedSize, so changes made after the first call do not appear in later
				// results.
				this.memoizedSize = size;
			}
			return size;
		}
	}
}
