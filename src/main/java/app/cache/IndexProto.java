/*
 * Defines Index, a message holding a list of Snapshot records and an optional page count, with the
 * same read, write and cached-size pattern as CacheProto. Each Snapshot is read, written and sized
 * as a nested record through its own a methods, so Index only loops over the list.
 */
package app.cache;

import com.google.a.a.a_2;
import com.google.a.a.b_2;
import com.google.a.a.d_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IndexProto {
    /**
     * Top-level message holding a repeated list of Snapshots (field 1, tag 10) and an optional
     * pageCount (field 2, tag 16).
     */
    public static final class Index extends d_2 {
        /**
         * -1 until a() first computes and stores the size.
         */
        private int serializedSize = -1;
        /**
         * Public and starting as the shared empty list; addSnapshots swaps in an ArrayList on the
         * first add.
         */
        public List<CacheProto.Snapshot> snapshots = Collections.emptyList();
        /**
         * Assigning this field directly leaves hasPageCount false, so the value is not written.
         * setPageCount sets the flag.
         */
        public int pageCount = 0;
        
        /**
         * Tag 10 is 1*8+2: a new Snapshot is filled by input.a(snapshot) and appended. Tag 16 is
         * 2*8+0, the page count.
         */
        @Override
        public final d_2 a(a_2 input) throws IOException {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        CacheProto.Snapshot snapshot = new CacheProto.Snapshot();
                        input.a(snapshot);
                        addSnapshots(snapshot);
                        break;
                    case 16:
                        setPageCount(input.f());
                        break;
                    default:
                        if (!input.a(tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
        
        public final Index addSnapshots(CacheProto.Snapshot snapshot) {
            if (this.snapshots.isEmpty()) {
                this.snapshots = new ArrayList<>();
            }
            this.snapshots.add(snapshot);
            return this;
        }
        
        public final Index setPageCount(int i) {
            this.hasPageCount = true;
            this.pageCount = i;
            return this;
        }
        
        /**
         * Set only by setPageCount, which the reader also calls for tag 16.
         */
        private boolean hasPageCount;
        
        @Override
        public final void a(b_2 output) throws IOException {
            // Snapshots are written in list order, each as its own field-1 record; an empty list
            // writes nothing.
            for (CacheProto.Snapshot snapshot : this.snapshots) {
                output.a(1, snapshot);
            }
            if (this.hasPageCount) {
                output.a(2, this.pageCount);
            }
        }
        
        @Override
        public final int a() {
            int i = 0;
            if (this.serializedSize >= 0) {
                return this.serializedSize;
            }
            for (CacheProto.Snapshot snapshot : this.snapshots) {
                i += b_2.b(1, snapshot);
            }
            if (this.hasPageCount) {
                i += b_2.b(2, this.pageCount);
            }
            this.serializedSize = i;
            return i;
        }
    }
}
