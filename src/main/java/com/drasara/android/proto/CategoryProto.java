/*
 * Two message classes with hand-written serialization: CategoryConfig holds seven string fields
 * plus a repeated list of CategoryItem entries, each with three string fields. Each string field
 * has a private has-flag that only its setter raises; the write and size methods emit or count a
 * string field only when its flag is set, while every item in the list is written. Parsing loops
 * over tag values, passing each known one to the matching setter or, for tag 66, filling a new
 * CategoryItem and appending it through addItem. Sizes are cached in memoizedSize after the first
 * computation.
 */
package com.drasara.android.proto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CategoryProto {

    public static final class CategoryConfig extends com.google.a.a.d_2 {
        /**
         * -1 marks the size as not yet computed; a() stores the total here on its first call.
         */
        private int memoizedSize = -1;
        /**
         * The flag, not the value, decides whether id is written: setId("") still writes an empty
         * string, while assigning the public field directly leaves the flag false, so the value is
         * neither written nor counted.
         */
        private boolean hasId;
        public String id = "";
        private boolean hasName;
        public String name = "";

        private boolean hasPosterUrl;
        public String posterUrl = "";
        private boolean hasCountry;
        public String country = "";

        private boolean hasReleaseTime;
        public String releaseTime = "";
        private boolean hasGenres;
        public String genres = "";

        private boolean hasDescription;
        public String description = "";
        /**
         * Starts as the shared immutable empty list, which is why addItem swaps in an ArrayList
         * before the first add.
         */
        public List<CategoryItem> items = Collections.emptyList();

        public static final class CategoryItem extends com.google.a.a.d_2 {
            private int memoizedSize = -1;
            private boolean hasPartName;
            public String partName = "";
            private boolean hasPartSize;
            public String partSize = "";

            private boolean hasUrl;
            public String url = "";

            public CategoryItem() {
            }

            // Reads fields until tag 0 or a tag that cannot be skipped.
            @Override
            public final com.google.a.a.d_2 a(com.google.a.a.a_2 input) throws IOException {
                while (true) {
                    int tag = input.a();
                    // Labels 10, 18 and 26 are fields 1, 2 and 3 times 8 plus 2, matching the
                    // numbers the writer below passes for partName, partSize and url.
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            this.setPartName(input.e());
                            break;
                        case 18:
                            this.setPartSize(input.e());
                            break;
                        case 26:
                            this.setUrl(input.e());
                            break;
                        default:
                            // An unlisted tag is passed to input.a(tag); when that returns false
                            // parsing stops, and the fields read so far are kept.
                            if (!input.a(tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            /**
             * Raises hasPartName so the value is written and counted even when it is an empty
             * string.
             */
            public final CategoryItem setPartName(String value) {
                this.hasPartName = true;
                this.partName = value;
                return this;
            }

            public final CategoryItem setPartSize(String value) {
                this.hasPartSize = true;
                this.partSize = value;
                return this;
            }

            public final CategoryItem setUrl(String value) {
                this.hasUrl = true;
                this.url = value;
                return this;
            }

            // Writes the fields that were set.
            @Override
            public final void a(com.google.a.a.b_2 output) throws IOException {
                if (hasPartName) {
                    output.a(1, partName);
                }
                if (hasPartSize) {
                    output.a(2, partSize);
                }
                if (hasUrl) {
                    output.a(3, url);
                }
            }

            // Serialized size, computed once and then cached.
            @Override
            public final int a() {
                // A negative value means not yet computed; the total covers only flagged fields,
                // so an item with only url set contributes just the url term.
                if (memoizedSize < 0) {
                    int size = 0;
                    if (hasPartName) {
                        size += com.google.a.a.b_2.b(1, partName);
                    }
                    if (hasPartSize) {
                        size += com.google.a.a.b_2.b(2, partSize);
                    }
                    if (hasUrl) {
                        size += com.google.a.a.b_2.b(3, url);
                    }
                    memoizedSize = size;
                }
                return memoizedSize;
            }
        }

        public CategoryConfig() {
        }

        // Reads fields until tag 0 or a tag that cannot be skipped.
        @Override
        public final com.google.a.a.d_2 a(com.google.a.a.a_2 input) throws IOException {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    // Labels 10 to 58 are fields 1 to 7, for example 42 = 5 * 8 + 2 for releaseTime, and
                    // 66 = 8 * 8 + 2 is the item field.
                    case 10:
                        this.setId(input.e());
                        break;
                    case 18:
                        this.setName(input.e());
                        break;
                    case 26:
                        this.setPosterUrl(input.e());
                        break;
                    case 34:
                        this.setCountry(input.e());
                        break;
                    case 42:
                        this.setReleaseTime(input.e());
                        break;
                    case 50:
                        this.setGenres(input.e());
                        break;
                    case 58:
                        this.setDescription(input.e());
                        break;
                    case 66:
                        // Each tag 66 adds a fresh CategoryItem, so repeated occurrences
                        // accumulate in the order they are read.
                        CategoryItem value = new CategoryItem();
                        input.a(value);
                        this.addItem(value);
                        break;
                    default:
                        // As in CategoryItem, a false result from input.a(tag) ends parsing and
                        // keeps what was read.
                        if (!input.a(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public final CategoryConfig setId(String value) {
            this.hasId = true;
            this.id = value;
            return this;
        }

        public final CategoryConfig setName(String value) {
            this.hasName = true;
            this.name = value;
            return this;
        }

        public final CategoryConfig setPosterUrl(String value) {
            this.hasPosterUrl = true;
            this.posterUrl = value;
            return this;
        }

        public final CategoryConfig setCountry(String value) {
            this.hasCountry = true;
            this.country = value;
            return this;
        }

        public final CategoryConfig setReleaseTime(String value) {
            this.hasReleaseTime = true;
            this.releaseTime = value;
            return this;
        }

        public final CategoryConfig setGenres(String value) {
            this.hasGenres = true;
            this.genres = value;
            return this;
        }

        public final CategoryConfig setDescription(String value) {
            this.hasDescription = true;
            this.description = value;
            return this;
        }

        public final CategoryConfig addItem(CategoryItem value) {
            // Collections.emptyList() does not support add, so the first item replaces it with an
            // ArrayList; later calls append to that list, as does a call on a non-empty list
            // assigned to the public field.
            if (this.items.isEmpty()) {
                this.items = new ArrayList<>();
            }
            this.items.add(value);
            return this;
        }

        // Writes the fields that were set, then all items.
        @Override
        public final void a(com.google.a.a.b_2 output) throws IOException {
            if (hasId) {
                output.a(1, id);
            }
            if (hasName) {
                output.a(2, name);
            }
            if (hasPosterUrl) {
                output.a(3, posterUrl);
            }
            if (hasCountry) {
                output.a(4, country);
            }
            if (hasReleaseTime) {
                output.a(5, releaseTime);
            }
            if (hasGenres) {
                output.a(6, genres);
            }
            if (hasDescription) {
                output.a(7, description);
            }
            // Items carry no flag: every entry is written under field 8 in list order, and an
            // empty list writes nothing.
            for (CategoryItem item : items) {
                output.a(8, item);
            }
        }

        // Serialized size, computed once and then cached.
        @Override
        public final int a() {
            // Totals the same fields the writer emits with the same field numbers, so the size and
            // write methods must change together.
            if (memoizedSize < 0) {
                int size = 0;
                if (hasId) {
                    size += com.google.a.a.b_2.b(1, id);
                }
                if (hasName) {
                    size += com.google.a.a.b_2.b(2, name);
                }
                if (hasPosterUrl) {
                    size += com.google.a.a.b_2.b(3, posterUrl);
                }
                if (hasCountry) {
                    size += com.google.a.a.b_2.b(4, country);
                }
                if (hasReleaseTime) {
                    size += com.google.a.a.b_2.b(5, releaseTime);
                }
                if (hasGenres) {
                    size += com.google.a.a.b_2.b(6, genres);
                }
                if (hasDescription) {
                    size += com.google.a.a.b_2.b(7, description);
                }
                for (CategoryItem item : items) {
                    size += com.google.a.a.b_2.b(8, item);
                }
                memoizedSize = size;
            }
            return memoizedSize;
        }
    }
}
