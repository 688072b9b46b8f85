package com.drasara.android.proto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CategoryProto {

    /**
     * Message with seven optional string fields numbered 1 to 7 and a repeated CategoryItem field
     * numbered 8. Each has a flag that records whether its setter was called. A field set to "" is
     * still written, while a field never set is skipped even though it also reads as "".
     */
    public static final class CategoryConfig extends com.google.a.a.d_2 {
        /**
         * -1 means the size has not been computed yet. The setters and addItem never reset it, so
         * set every field before the first size call or the cached value will not match what is
         * written.
         */
        private int memoizedSize = -1;
        private boolean hasKey;
        public String key = "";
        private boolean hasLabel;
        public String label = "";

        private boolean hasIcon;
        public String icon = "";
        private boolean hasIconUrl;
        public String iconUrl = "";

        private boolean hasType;
        public String type = "";
        private boolean hasUrl;
        public String url = "";

        private boolean hasSummary;
        public String summary = "";
        /**
         * Starts as the shared Collections.emptyList(), which rejects add. addItem swaps in an
         * ArrayList before the first add.
         */
        public List<CategoryItem> items = Collections.emptyList();

        /**
         * Nested message with three optional string fields numbered 1 to 3. It uses the same
         * set-flag rule as the outer message.
         */
        public static final class CategoryItem extends com.google.a.a.d_2 {
            private int memoizedSize = -1;
            private boolean hasId;
            public String id = "";
            private boolean hasTitle;
            public String title = "";

            private boolean hasUrl;
            public String url = "";

            public CategoryItem() {
            }

            // Reads fields until tag 0 or a tag that cannot be skipped.
            @Override
            public final com.google.a.a.d_2 a(com.google.a.a.a_2 input) throws IOException {
                while (true) {
                    int tag = input.a();
                    switch (tag) {
                        case 0:
                            return this;
                        // Each label is the field number * 8 + 2, the length-delimited wire type.
                        // So 10 is field 1, 18 is field 2 and 26 is field 3, the same numbers the
                        // writer uses.
                        case 10:
                            this.setId(input.e());
                            break;
                        case 18:
                            this.setTitle(input.e());
                            break;
                        case 26:
                            this.setUrl(input.e());
                            break;
                        default:
                            if (!input.a(tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            public final CategoryItem setId(String value) {
                this.hasId = true;
                this.id = value;
                return this;
            }

            public final CategoryItem setTitle(String value) {
                this.hasTitle = true;
                this.title = value;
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
                // Fields go out in ascending field number, and only those whose setter ran.
                if (hasId) {
                    output.a(1, id);
                }
                if (hasTitle) {
                    output.a(2, title);
                }
                if (hasUrl) {
                    output.a(3, url);
                }
            }

            // Serialized size, computed once and then cached.
            @Override
            public final int a() {
                if (memoizedSize < 0) {
                    int size = 0;
                    if (hasId) {
                        size += com.google.a.a.b_2.b(1, id);
                    }
                    if (hasTitle) {
                        size += com.google.a.a.b_2.b(2, title);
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
                    // Labels 10 to 58 are fields 1 to 7, for example 42 = 5 * 8 + 2 for type, and
                    // 66 = 8 * 8 + 2 is the item field.
                    case 10:
                        this.setKey(input.e());
                        break;
                    case 18:
                        this.setLabel(input.e());
                        break;
                    case 26:
                        this.setIcon(input.e());
                        break;
                    case 34:
                        this.setIconUrl(input.e());
                        break;
                    case 42:
                        this.setType(input.e());
                        break;
                    case 50:
                        this.setUrl(input.e());
                        break;
                    case 58:
                        this.setSummary(input.e());
                        break;
                    // Every occurrence of field 8 appends a new item, so items accumulate in read
                    // order instead of replacing earlier ones.
                    case 66:
                        CategoryItem value = new CategoryItem();
                        input.a(value);
                        this.addItem(value);
                        break;
                    default:
                        if (!input.a(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public final CategoryConfig setKey(String value) {
            this.hasKey = true;
            this.key = value;
            return this;
        }

        public final CategoryConfig setLabel(String value) {
            this.hasLabel = true;
            this.label = value;
            return this;
        }

        public final CategoryConfig setIcon(String value) {
            this.hasIcon = true;
            this.icon = value;
            return this;
        }

        public final CategoryConfig setIconUrl(String value) {
            this.hasIconUrl = true;
            this.iconUrl = value;
            return this;
        }

        public final CategoryConfig setType(String value) {
            this.hasType = true;
            this.type = value;
            return this;
        }

        public final CategoryConfig setUrl(String value) {
            this.hasUrl = true;
            this.url = value;
            return this;
        }

        public final CategoryConfig setSummary(String value) {
            this.hasSummary = true;
            this.summary = value;
            return this;
        }

        public final CategoryConfig addItem(CategoryItem value) {
            // Replaces the immutable initial list. After that the same ArrayList keeps growing,
            // and nothing here ever removes from it.
            if (this.items.isEmpty()) {
                this.items = new ArrayList<>();
            }
            this.items.add(value);
            return this;
        }

        // Writes the fields that were set, then all items.
        @Override
        public final void a(com.google.a.a.b_2 output) throws IOException {
            if (hasKey) {
                output.a(1, key);
            }
            if (hasLabel) {
                output.a(2, label);
            }
            if (hasIcon) {
                output.a(3, icon);
            }
            if (hasIconUrl) {
                output.a(4, iconUrl);
            }
            if (hasType) {
                output.a(5, type);
            }
            if (hasUrl) {
                output.a(6, url);
            }
            if (hasSummary) {
                output.a(7, summary);
            }
            // One field-8 entry per item, in list order and after all string fields. An empty list
            // writes nothing.
            for (CategoryItem item : items) {
                output.a(8, item);
            }
        }

        // Serialized size, computed once and then cached.
        @Override
        public final int a() {
            // Must stay in step with the writer above: a field or item is counted here exactly
            // when it is written there.
            if (memoizedSize < 0) {
                int size = 0;
                if (hasKey) {
                    size += com.google.a.a.b_2.b(1, key);
                }
                if (hasLabel) {
                    size += com.google.a.a.b_2.b(2, label);
                }
                if (hasIcon) {
                    size += com.google.a.a.b_2.b(3, icon);
                }
                if (hasIconUrl) {
                    size += com.google.a.a.b_2.b(4, iconUrl);
                }
                if (hasType) {
                    size += com.google.a.a.b_2.b(5, type);
                }
                if (hasUrl) {
                    size += com.google.a.a.b_2.b(6, url);
                }
                if (hasSummary) {
                    size += com.google.a.a.b_2.b(7, summary);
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
