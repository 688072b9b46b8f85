/*
 * Lists the entry names of one directory and drops names that start with a dot unless showHidden
 * is set. It then orders the names with the comparator chosen by sortMode and moves directories to
 * the front. openDirectory resets the path stack to the root plus the given directory and lists
 * it, while listDirectory lists any path without touching the stack. Every call returns the same
 * list instance, cleared and refilled, so a caller holding it sees it change on the next load. The
 * size comparators take the directory from the top of the path stack, while the directory test in
 * sortFiles uses the currentDir field.
 */
package com.drasara.common.browse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Stack;

/** A helper class used to sort and filter a directory listing. */
public final class FileLister {
    /**
     * Compares names ignoring case, so "A.txt" sorts before "b.txt" even though the raw strings
     * would put lowercase after uppercase.
     */
    private static final Comparator NAME_ASC =
            new Comparator() {
                public final int compare(Object a, Object b) {
                    String a1 = (String) a;
                    String b1 = (String) b;
                    return a1.toLowerCase().compareTo(b1.toLowerCase());
                }
            };

    private static final Comparator NAME_DESC =
            new Comparator() {
                public final int compare(Object a, Object b) {
                    String a1 = (String) a;
                    String b1 = (String) b;
                    // Negating the result reverses the order, so "b.txt" comes before "A.txt".
                    return -a1.toLowerCase().compareTo(b1.toLowerCase());
                }
            };

    private static final Comparator DATE_ASC =
            new Comparator() {
                public final int compare(Object a, Object b) {
                    long date1 = ((File) a).lastModified();
                    long date2 = ((File) b).lastModified();
                    if (date1 > date2) return 1;
                    return date1 > date2 ? -1 : 0;
                }
            };

    private static final Comparator DATE_DESC =
            new Comparator() {
                public final int compare(Object a, Object b) {
                    long date1 = ((File) a).lastModified();
                    long date2 = ((File) b).lastModified();
                    if (date1 > date2) return -1;
                    return date1 > date2 ? 1 : 0;
                }
            };

    private boolean showHidden = false;
    private ArrayList<String> files;
    /**
     * Selects the order used in loadFiles: 1 and 2 sort by name, 3 and 4 by size, and any other
     * value keeps the order from File.list, without moving directories first.
     */
    public int sortMode = 1;
    private long unusedSize = 0;
	public String currentDir;

    public FileLister() {
        files = new ArrayList<String>();
        pathStack = new Stack<String>();
        // The stack starts as "/" with "/sdcard" on top, built from the root plus "sdcard".
        pathStack.push("/");
        pathStack.push(pathStack.peek() + "sdcard");
    }

    final ArrayList<String> loadFiles(String currentDir) {
        if (!files.isEmpty()) files.clear();
        // A null directory gives an empty list.
        if (currentDir == null) return files;

        File x = new File(currentDir);
        // A missing or unreadable directory gives a one-entry list holding a placeholder string
        // instead of file names.
        if (!x.exists() || !x.canRead()) {
            files.add("Emtpy");
            return files;
        }

        String[] allfiles = x.list();
        // File.list returns null on an I/O error, and this case also gives an empty list.
        if (allfiles == null) return files;

        for (int i = 0; i < allfiles.length; i++) {
            if (!showHidden) {
                // File.list returns non-empty names, so the first character always exists.
                if (allfiles[i].toString().charAt(0) != '.') files.add(allfiles[i]);
            } else files.add(allfiles[i]);
        }

        // sort
        switch (sortMode) {
            case 1:
                sortFiles(NAME_ASC);
                break;
            case 2:
                sortFiles(NAME_DESC);
                break;
            case 3:
                sortFiles(SIZE_ASC);
                break;
            case 4:
                sortFiles(SIZE_DESC);
                break;
        }
        return files;
    }

    /**
     * Sorts the names, then rebuilds the list so that each directory is inserted at the running
     * folder count and each file is appended. Directories therefore lead in sorted order, with
     * files after them. For example, the sorted list [a.txt, B, c.txt, D], where B and D are
     * directories, becomes [B, D, a.txt, c.txt].
     */
    private void sortFiles(Comparator comparator) {
        Object[] fileArray = files.toArray();
        String filepath = this.currentDir;
        Arrays.sort(fileArray, comparator);
        files.clear();
        int folders = 0;
        for (Object o : fileArray) {
            String s = (String) o;
            File f = new File(filepath + "/" + s);
            if (f.isDirectory()) files.add(folders++, s);
            else files.add(s);
        }
    }

    /**
     * The bottom entry is always "/" and the top is the directory last opened, which the size
     * comparators read.
     */
    Stack<String> pathStack;

    public final ArrayList<String> openDirectory(String directory) {
        // Opening a directory discards any deeper history and leaves exactly two entries.
        pathStack.clear();
        pathStack.push("/");
        pathStack.push(directory);
        return loadFiles(pathStack.peek());
    }

    public final ArrayList<String> listDirectory(String filename) {
        // Lists the given path directly, and the stack keeps whatever it held before.
        return loadFiles(filename);
    }

    /**
     * This is an instance field, unlike the name comparators, because it reads this lister's
     * pathStack. File.length gives 0 for a path that does not exist, so such names sort first.
     */
    private final Comparator SIZE_ASC =
            new Comparator() {
                public final int compare(Object a, Object b) {
                    String a1 = (String) a;
                    String b1 = (String) b;
                    String currentDir = pathStack.peek();
                    Long filesize1 = new File(currentDir + "/" + a1).length();
                    Long filesize2 = new File(currentDir + "/" + b1).length();
                    return filesize1.compareTo(filesize2);
                }
            };

    private final Comparator SIZE_DESC =
            new Comparator() {
                public final int compare(Object a, Object b) {
                    String a1 = (String) a;
                    String b1 = (String) b;
                    String currentDir = pathStack.peek();
                    Long filesize1 = new File(currentDir + "/" + a1).length();
                    Long filesize2 = new File(currentDir + "/" + b1).length();
                    return -filesize1.compareTo(filesize2);
                }
            };

    /**
     * Orders by the text after the last dot, ignoring case, and breaks ties by the whole name
     * ignoring case. A name with no dot uses the whole name as its extension, because lastIndexOf
     * gives -1 and the start becomes 0. For example, "Photo.JPG" comes before "a.png" because
     * "jpg" is less than "png".
     */
    private final Comparator EXTENSION_ASC =
            new Comparator() {
                public final int compare(Object a, Object b) {
                    String s1 = (String) a;
                    String s2 = (String) b;
                    return compareExtensions(s1, s2);
                }

                private int compareExtensions(String s1, String s2) {
                    String fileA, fileB;
                    int end1, end2, start1, start2;

                    int compareValue = 0;
                    try {
                        // get the file's extension which is everything after the last "." character
                        start1 = s1.lastIndexOf(".") + 1;
                        start2 = s2.lastIndexOf(".") + 1;
                        end1 = s1.length();
                        end2 = s2.length();
                        fileA = s1.substring(start1, end1).toLowerCase();
                        fileB = s2.substring(start2, end2).toLowerCase();
                    } catch (IndexOutOfBoundsException exception) {
                        // just return a no match.
                        return compareValue;
                    }

                    /* see if the type strings are different */
                    compareValue = fileA.compareTo(fileB);

                    /* if they are the same type sort by name without the case */
                    if (compareValue == 0) {
                        compareValue = s1.toLowerCase().compareTo(s2.toLowerCase());
                    }
                    return compareValue;
                }
            };
}
