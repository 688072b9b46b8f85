package com.journeyapps.barcodescanner.sizing;

import com.journeyapps.barcodescanner.Size;

public class PointSorter {

    public static final String TAG = PointSorter.class.getSimpleName();
    private boolean flag = false;
    int index;
    public Size pattern;

    public PointSorter(int index, Size size) {
        this.index = index;
        pattern = size;
    }

    // Steps the size up (3/2, 2) or down (1/2, 2/3) until it is the nearest step the target still fits in.
    public static Size findBest(Size from, Size target) {
        if (!target.fitsIn(from)) {
            do {
                Size larger = from.scale(3, 2);
                from = from.scale(2, 1);
                if (target.fitsIn(larger)) {
                    return larger;
                }
            } while (!target.fitsIn(from));
            return from;
        }
        do {
            Size smaller = from.scale(2, 3);
            Size halved = from.scale(1, 2);
            if (target.fitsIn(halved)) {
                from = halved;
            } else {
                if (target.fitsIn(smaller)) {
                    return smaller;
                }
                return from;
            }
        } while (true);
    }
}
