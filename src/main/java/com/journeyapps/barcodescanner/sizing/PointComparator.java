package com.journeyapps.barcodescanner.sizing;

import com.journeyapps.barcodescanner.Size;

import java.util.Comparator;

final class PointComparator implements Comparator {

    final PointSorter sorter;
    final Size reference;

    PointComparator(PointSorter sorter, Size reference) {
        this.sorter = sorter;
        this.reference = reference;
    }

    public final int compare(Object left, Object right) {
        Size first = (Size) left;
        Size second = (Size) right;
        int firstDelta = sorter.findBest(first, reference).width - first.width;
        int secondDelta = sorter.findBest(second, reference).width - second.width;
        if (firstDelta == 0 && secondDelta == 0)
            return first.compareTo(second);
        if (firstDelta != 0) {
            if (secondDelta == 0)
                return 1;
            if (firstDelta < 0 && secondDelta < 0)
                return first.compareTo(second);
            if (firstDelta > 0 && secondDelta > 0)
                return -first.compareTo(second);
            if (firstDelta < 0)
                return -1;
            else
                return 1;
        } else {
            return -1;
        }
    }
}
