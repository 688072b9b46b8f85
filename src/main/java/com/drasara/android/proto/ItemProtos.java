/*
 * Defines Item, a protocol-buffer-style message with field numbers 1 to 47: strings, ints, one
 * float, one bool and a repeated nested Label at field 44. a(input) loops over wire tags, storing
 * each matched value and setting that field's presence flag. a(output) passes only flagged fields,
 * plus every Label, to output.a in ascending field order. a() sums one term per set field into
 * cachedSize, once. Label repeats the two-string pattern with its own flags and cache, and Item
 * builds one Label for each field-44 occurrence while parsing.
 */
package com.drasara.android.proto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemProtos {

  /**
   * Every scalar field pairs a value with a has-flag. The flag alone decides whether a(output)
   * passes the field on and whether a() counts it, and no method here clears a flag once a(input)
   * sets it.
   */
  public static final class Item extends
      com.google.a.a.d_2 {

    /**
     * Label holds two optional strings, fields 1 and 2, and keeps its own flags and cachedSize,
     * separate from the Item that lists it.
     */
    public static final class Label extends
        com.google.a.a.d_2 {

      // optional string text1 = 1;
      private java.lang.String text1_ = "";
      /**
       * Set only when a(input) matches tag 10; the flag, not text1_, decides whether field 1 is
       * written and sized.
       */
      private boolean hasText1;

      // optional string text2 = 2;
      private java.lang.String text2_ = "";
      private boolean hasText2;

      /**
       * Fills this Label from input and returns it; fields missing from the input keep their
       * earlier values and flags.
       */
      @Override
      public final com.google.a.a.d_2 a(
          com.google.a.a.a_2 input)
          throws IOException {
        // The loop leaves only by return or by an IOException from input; after an exception, the
        // fields read so far stay set.
        while (true) {
          int tag = input.a();
          switch (tag) {
            case 0:
              return this;
            // Although default sits before the field cases, Java matches every case label first;
            // the break keeps control from falling into case 10.
            default: {
              if (!input.a(tag)) {
                return this;
              }
              break;
            }
            // Tag 10 is field 1 with wire type 2, 1*8+2; tag 18 below is 2*8+2.
            case 10: {
              text1_ = input.e();
              hasText1 = true;
              break;
            }
            case 18: {
              text2_ = input.e();
              hasText2 = true;
              break;
            }
          }
        }
      }

      /**
       * Passes flagged fields to output.a, field 1 before field 2; a Label with neither flag set
       * passes nothing.
       */
      @Override
      public final void a(com.google.a.a.b_2 output)
          throws IOException {
        if (hasText1) {
          output.a(1, text1_);
        }
        if (hasText2) {
          output.a(2, text2_);
        }
      }

      private int cachedSize = -1;

      // Serialized size, computed once and cached.
      @Override
      public final int a() {
        // -1 means not yet computed. Any total, 0 included, is then returned unchanged, even if a
        // later a(input) sets more fields.
        if (cachedSize < 0) {
          int size = 0;
          if (hasText1) {
            size += com.google.a.a.b_2
              .b(1, text1_);
          }
          if (hasText2) {
            size += com.google.a.a.b_2
              .b(2, text2_);
          }
          cachedSize = size;
        }
        return cachedSize;
      }
    }

    // optional string text1 = 1;
    private java.lang.String text1_ = "";
    private boolean hasText1;

    // optional string text2 = 2;
    private java.lang.String text2_ = "";
    private boolean hasText2;

    // optional string text3 = 3;
    private java.lang.String text3_ = "";
    private boolean hasText3;

    // optional string text4 = 4;
    private java.lang.String text4_ = "";
    private boolean hasText4;

    // optional int32 number5 = 5;
    private int number5_ = 0;
    /**
     * number5_ is the first int field: its tag is 40, which is 5*8 with wire type 0.
     */
    private boolean hasNumber5;

    // optional string text6 = 6;
    private java.lang.String text6_ = "";
    private boolean hasText6;

    // optional string text7 = 7;
    private java.lang.String text7_ = "";
    private boolean hasText7;

    // optional string text8 = 8;
    private java.lang.String text8_ = "";
    private boolean hasText8;

    // optional string text9 = 9;
    private java.lang.String text9_ = "";
    private boolean hasText9;

    // optional string text10 = 10;
    private java.lang.String text10_ = "";
    private boolean hasText10;

    // optional string text11 = 11;
    private java.lang.String text11_ = "";
    private boolean hasText11;

    // optional string text12 = 12;
    private java.lang.String text12_ = "";
    private boolean hasText12;

    // optional int32 number13 = 13;
    private int number13_ = 0;
    private boolean hasNumber13;

    // optional int32 number14 = 14;
    private int number14_ = 0;
    private boolean hasNumber14;

    // optional int32 number15 = 15;
    private int number15_ = 0;
    private boolean hasNumber15;

    // optional int32 number16 = 16;
    private int number16_ = 0;
    private boolean hasNumber16;

    // optional int32 number17 = 17;
    private int number17_ = 0;
    private boolean hasNumber17;

    // optional int32 number18 = 18;
    private int number18_ = 0;
    private boolean hasNumber18;

    // optional string text19 = 19;
    private java.lang.String text19_ = "";
    private boolean hasText19;

    // optional int32 number20 = 20;
    private int number20_ = 0;
    private boolean hasNumber20;

    // optional float ratio21 = 21;
    private float ratio21_ = 0F;
    /**
     * The only float field; its tag 173 is 21*8+5, wire type 5 for a fixed 32-bit value.
     */
    private boolean hasRatio21;

    // optional int32 number22 = 22;
    private int number22_ = 0;
    private boolean hasNumber22;

    // optional string text23 = 23;
    private java.lang.String text23_ = "";
    private boolean hasText23;

    // optional string text24 = 24;
    private java.lang.String text24_ = "";
    private boolean hasText24;

    // optional int32 number25 = 25;
    private int number25_ = 0;
    private boolean hasNumber25;

    // optional string text26 = 26;
    private java.lang.String text26_ = "";
    private boolean hasText26;

    // optional string text27 = 27;
    private java.lang.String text27_ = "";
    private boolean hasText27;

    // optional string text28 = 28;
    private java.lang.String text28_ = "";
    private boolean hasText28;

    // optional string text29 = 29;
    private java.lang.String text29_ = "";
    private boolean hasText29;

    // optional string text30 = 30;
    private java.lang.String text30_ = "";
    private boolean hasText30;

    // optional bool flag31 = 31;
    private boolean flag31_ = false;
    /**
     * The only bool field. Because presence is tracked apart from the value, a false that was read
     * is written back, while an unread flag31_ is not.
     */
    private boolean hasFlag31;

    // optional string text32 = 32;
    private java.lang.String text32_ = "";
    private boolean hasText32;

    // optional string text33 = 33;
    private java.lang.String text33_ = "";
    private boolean hasText33;

    // optional string text34 = 34;
    private java.lang.String text34_ = "";
    private boolean hasText34;

    // optional string text35 = 35;
    private java.lang.String text35_ = "";
    private boolean hasText35;

    // optional int32 number36 = 36;
    private int number36_ = 0;
    private boolean hasNumber36;

    // optional string text37 = 37;
    private java.lang.String text37_ = "";
    private boolean hasText37;

    // optional int32 number38 = 38;
    private int number38_ = 0;
    private boolean hasNumber38;

    // optional string text39 = 39;
    private java.lang.String text39_ = "";
    private boolean hasText39;

    // optional string text40 = 40;
    private java.lang.String text40_ = "";
    private boolean hasText40;

    // optional string text41 = 41;
    private java.lang.String text41_ = "";
    private boolean hasText41;

    // optional string text42 = 42;
    private java.lang.String text42_ = "";
    private boolean hasText42;

    // optional int32 number43 = 43;
    private int number43_ = 0;
    /**
     * number43_ is the last scalar before the repeated field 44, whose list has no flag of its
     * own.
     */
    private boolean hasNumber43;

    // repeated .Item.Label entries44 = 44;
    private List<Label> entries44_ =
      Collections.emptyList();

    // optional string text45 = 45;
    private java.lang.String text45_ = "";
    private boolean hasText45;

    // optional int32 number46 = 46;
    private int number46_ = 0;
    private boolean hasNumber46;

    // optional int32 number47 = 47;
    private int number47_ = 0;
    private boolean hasNumber47;

    /**
     * Merges input into the current state. Nothing is cleared first, a scalar seen twice keeps its
     * later value, and each field-44 occurrence is appended, so reading the same bytes twice into
     * one Item doubles its Labels.
     */
    @Override
    public final com.google.a.a.d_2 a(
        com.google.a.a.a_2 input)
        throws IOException {
      while (true) {
        // Each tag is the field number times 8 plus a wire type: 0 for the int and bool fields, 2
        // for strings and Labels, and 5 for the float.
        int tag = input.a();
        switch (tag) {
          case 0:
            return this;
          // Any unlisted tag lands here, including a known field with an unexpected wire type,
          // such as field 1 arriving as tag 8. A false result from input.a(tag) returns this and
          // keeps the fields read so far.
          default: {
            if (!input.a(tag)) {
              return this;
            }
            // Without this break, control would fall into case 10 and overwrite text1_.
            break;
          }
          // Tag 10 is 1*8+2; a repeat replaces text1_ and leaves hasText1 true.
          case 10: {
            text1_ = input.e();
            hasText1 = true;
            break;
          }
          case 18: {
            text2_ = input.e();
            hasText2 = true;
            break;
          }
          case 26: {
            text3_ = input.e();
            hasText3 = true;
            break;
          }
          case 34: {
            text4_ = input.e();
            hasText4 = true;
            break;
          }
          // Tag 40 is 5*8+0, the first int field.
          case 40: {
            number5_ = input.f();
            hasNumber5 = true;
            break;
          }
          case 50: {
            text6_ = input.e();
            hasText6 = true;
            break;
          }
          case 58: {
            text7_ = input.e();
            hasText7 = true;
            break;
          }
          case 66: {
            text8_ = input.e();
            hasText8 = true;
            break;
          }
          case 74: {
            text9_ = input.e();
            hasText9 = true;
            break;
          }
          case 82: {
            text10_ = input.e();
            hasText10 = true;
            break;
          }
          case 90: {
            text11_ = input.e();
            hasText11 = true;
            break;
          }
          case 98: {
            text12_ = input.e();
            hasText12 = true;
            break;
          }
          // Tags 104 to 144, 8 apart, cover int fields 13 to 18 in a row.
          case 104: {
            number13_ = input.f();
            hasNumber13 = true;
            break;
          }
          case 112: {
            number14_ = input.f();
            hasNumber14 = true;
            break;
          }
          case 120: {
            number15_ = input.f();
            hasNumber15 = true;
            break;
          }
          // Tag 128, field 16, is the first tag above 127, so from here on each tag needs two
          // varint bytes on the wire instead of one.
          case 128: {
            number16_ = input.f();
            hasNumber16 = true;
            break;
          }
          case 136: {
            number17_ = input.f();
            hasNumber17 = true;
            break;
          }
          case 144: {
            number18_ = input.f();
            hasNumber18 = true;
            break;
          }
          // Tag 154 is 19*8+2, a string amid the int fields.
          case 154: {
            text19_ = input.e();
            hasText19 = true;
            break;
          }
          case 160: {
            number20_ = input.f();
            hasNumber20 = true;
            break;
          }
          // Tag 173 is 21*8+5. Float.intBitsToFloat reinterprets the 32 bits as an IEEE 754 float
          // rather than converting the int's value, so bits 0x3F800000 give 1.0F, not
          // 1065353216.0F.
          case 173: {
            ratio21_ = Float.intBitsToFloat(input.g());
            hasRatio21 = true;
            break;
          }
          case 176: {
            number22_ = input.f();
            hasNumber22 = true;
            break;
          }
          case 186: {
            text23_ = input.e();
            hasText23 = true;
            break;
          }
          case 194: {
            text24_ = input.e();
            hasText24 = true;
            break;
          }
          case 200: {
            number25_ = input.f();
            hasNumber25 = true;
            break;
          }
          case 210: {
            text26_ = input.e();
            hasText26 = true;
            break;
          }
          case 218: {
            text27_ = input.e();
            hasText27 = true;
            break;
          }
          case 226: {
            text28_ = input.e();
            hasText28 = true;
            break;
          }
          case 234: {
            text29_ = input.e();
            hasText29 = true;
            break;
          }
          case 242: {
            text30_ = input.e();
            hasText30 = true;
            break;
          }
          // Tag 248 is 31*8+0; the bool shares wire type 0 with the ints.
          case 248: {
            flag31_ = input.d();
            hasFlag31 = true;
            break;
          }
          // Tag 258 is 32*8+2 and starts a run of four string fields, 32 to 35.
          case 258: {
            text32_ = input.e();
            hasText32 = true;
            break;
          }
          case 266: {
            text33_ = input.e();
            hasText33 = true;
            break;
          }
          case 274: {
            text34_ = input.e();
            hasText34 = true;
            break;
          }
          case 282: {
            text35_ = input.e();
            hasText35 = true;
            break;
          }
          // Tag 288 is 36*8+0, an int between string runs.
          case 288: {
            number36_ = input.f();
            hasNumber36 = true;
            break;
          }
          case 298: {
            text37_ = input.e();
            hasText37 = true;
            break;
          }
          case 304: {
            number38_ = input.f();
            hasNumber38 = true;
            break;
          }
          case 314: {
            text39_ = input.e();
            hasText39 = true;
            break;
          }
          case 322: {
            text40_ = input.e();
            hasText40 = true;
            break;
          }
          case 330: {
            text41_ = input.e();
            hasText41 = true;
            break;
          }
          case 338: {
            text42_ = input.e();
            hasText42 = true;
            break;
          }
          case 344: {
            number43_ = input.f();
            hasNumber43 = true;
            break;
          }
          // Tag 354 is 44*8+2. A new Label goes to input.a(value) for each occurrence before being
          // appended, so Labels never share state and they keep input order.
          case 354: {
            Label value = new Label();
            input.a(value);
            // entries44_ starts as Collections.emptyList(), which is immutable and throws
            // UnsupportedOperationException on add. The first element therefore swaps in an
            // ArrayList, and later elements find the list non-empty and reuse it.
            if (entries44_.isEmpty()) {
              entries44_ = new ArrayList<Label>();
            }
            entries44_.add(value);
            break;
          }
          // Tag 362 is 45*8+2, and it may follow any number of field-44 entries.
          case 362: {
            text45_ = input.e();
            hasText45 = true;
            break;
          }
          // Tags 368 and 376 are 46*8 and 47*8, both wire type 0.
          case 368: {
            number46_ = input.c();
            hasNumber46 = true;
            break;
          }
          case 376: {
            number47_ = input.c();
            hasNumber47 = true;
            break;
          }
        }
      }
    }

    /**
     * Passes each flagged field with its number to output.a in ascending order from 1 to 47, with
     * field 44 in place between 43 and 45. Unread fields are skipped whatever their values.
     */
    @Override
    public final void a(com.google.a.a.b_2 output)
        throws IOException {
      if (hasText1) {
        output.a(1, text1_);
      }
      if (hasText2) {
        output.a(2, text2_);
      }
      if (hasText3) {
        output.a(3, text3_);
      }
      if (hasText4) {
        output.a(4, text4_);
      }
      if (hasNumber5) {
        output.a(5, number5_);
      }
      if (hasText6) {
        output.a(6, text6_);
      }
      if (hasText7) {
        output.a(7, text7_);
      }
      if (hasText8) {
        output.a(8, text8_);
      }
      if (hasText9) {
        output.a(9, text9_);
      }
      if (hasText10) {
        output.a(10, text10_);
      }
      if (hasText11) {
        output.a(11, text11_);
      }
      if (hasText12) {
        output.a(12, text12_);
      }
      if (hasNumber13) {
        output.a(13, number13_);
      }
      if (hasNumber14) {
        output.a(14, number14_);
      }
      if (hasNumber15) {
        output.a(15, number15_);
      }
      if (hasNumber16) {
        output.a(16, number16_);
      }
      if (hasNumber17) {
        output.a(17, number17_);
      }
      if (hasNumber18) {
        output.a(18, number18_);
      }
      if (hasText19) {
        output.a(19, text19_);
      }
      if (hasNumber20) {
        output.a(20, number20_);
      }
      // ratio21_ is a float, which Java cannot narrow to int, so this call resolves to a different
      // output.a overload than the int fields use.
      if (hasRatio21) {
        output.a(21, ratio21_);
      }
      if (hasNumber22) {
        output.a(22, number22_);
      }
      if (hasText23) {
        output.a(23, text23_);
      }
      if (hasText24) {
        output.a(24, text24_);
      }
      if (hasNumber25) {
        output.a(25, number25_);
      }
      if (hasText26) {
        output.a(26, text26_);
      }
      if (hasText27) {
        output.a(27, text27_);
      }
      if (hasText28) {
        output.a(28, text28_);
      }
      if (hasText29) {
        output.a(29, text29_);
      }
      if (hasText30) {
        output.a(30, text30_);
      }
      // Likewise, a boolean argument selects yet another overload.
      if (hasFlag31) {
        output.a(31, flag31_);
      }
      if (hasText32) {
        output.a(32, text32_);
      }
      if (hasText33) {
        output.a(33, text33_);
      }
      if (hasText34) {
        output.a(34, text34_);
      }
      if (hasText35) {
        output.a(35, text35_);
      }
      if (hasNumber36) {
        output.a(36, number36_);
      }
      if (hasText37) {
        output.a(37, text37_);
      }
      if (hasNumber38) {
        output.a(38, number38_);
      }
      if (hasText39) {
        output.a(39, text39_);
      }
      if (hasText40) {
        output.a(40, text40_);
      }
      if (hasText41) {
        output.a(41, text41_);
      }
      if (hasText42) {
        output.a(42, text42_);
      }
      if (hasNumber43) {
        output.a(43, number43_);
      }
      // Field 44 has no has-flag: each Label is passed separately under number 44, in list order,
      // and an empty list passes none.
      for (Label element : entries44_) {
        output.a(44, element);
      }
      if (hasText45) {
        output.a(45, text45_);
      }
      if (hasNumber46) {
        output.a(46, number46_);
      }
      if (hasNumber47) {
        output.a(47, number47_);
      }
    }

    /**
     * Used only by a(); -1 means the total has not been computed.
     */
    private int cachedSize = -1;

    // Serialized size, computed once and cached.
    @Override
    public final int a() {
      // Computed on the first call only. a(input) does not reset cachedSize, so a total taken
      // before parsing stays stale afterwards, and a total of 0 is cached too, since 0 is not
      // below 0.
      if (cachedSize < 0) {
        int size = 0;
        if (hasText1) {
          size += com.google.a.a.b_2
            .b(1, text1_);
        }
        if (hasText2) {
          size += com.google.a.a.b_2
            .b(2, text2_);
        }
        if (hasText3) {
          size += com.google.a.a.b_2
            .b(3, text3_);
        }
        if (hasText4) {
          size += com.google.a.a.b_2
            .b(4, text4_);
        }
        // Int terms pass the value along with the field number, unlike the float and bool terms
        // further down, which pass only the number.
        if (hasNumber5) {
          size += com.google.a.a.b_2
            .b(5, number5_);
        }
        if (hasText6) {
          size += com.google.a.a.b_2
            .b(6, text6_);
        }
        if (hasText7) {
          size += com.google.a.a.b_2
            .b(7, text7_);
        }
        if (hasText8) {
          size += com.google.a.a.b_2
            .b(8, text8_);
        }
        if (hasText9) {
          size += com.google.a.a.b_2
            .b(9, text9_);
        }
        if (hasText10) {
          size += com.google.a.a.b_2
            .b(10, text10_);
        }
        if (hasText11) {
          size += com.google.a.a.b_2
            .b(11, text11_);
        }
        if (hasText12) {
          size += com.google.a.a.b_2
            .b(12, text12_);
        }
        if (hasNumber13) {
          size += com.google.a.a.b_2
            .b(13, number13_);
        }
        if (hasNumber14) {
          size += com.google.a.a.b_2
            .b(14, number14_);
        }
        if (hasNumber15) {
          size += com.google.a.a.b_2
            .b(15, number15_);
        }
        if (hasNumber16) {
          size += com.google.a.a.b_2
            .b(16, number16_);
        }
        if (hasNumber17) {
          size += com.google.a.a.b_2
            .b(17, number17_);
        }
        if (hasNumber18) {
          size += com.google.a.a.b_2
            .b(18, number18_);
        }
        if (hasText19) {
          size += com.google.a.a.b_2
            .b(19, text19_);
        }
        if (hasNumber20) {
          size += com.google.a.a.b_2
            .b(20, number20_);
        }
        if (hasRatio21) {
          // tag plus a fixed 4-byte float
          size += com.google.a.a.b_2
            .b(21) + 4;
        }
        if (hasNumber22) {
          size += com.google.a.a.b_2
            .b(22, number22_);
        }
        if (hasText23) {
          size += com.google.a.a.b_2
            .b(23, text23_);
        }
        if (hasText24) {
          size += com.google.a.a.b_2
            .b(24, text24_);
        }
        if (hasNumber25) {
          size += com.google.a.a.b_2
            .b(25, number25_);
        }
        if (hasText26) {
          size += com.google.a.a.b_2
            .b(26, text26_);
        }
        if (hasText27) {
          size += com.google.a.a.b_2
            .b(27, text27_);
        }
        if (hasText28) {
          size += com.google.a.a.b_2
            .b(28, text28_);
        }
        if (hasText29) {
          size += com.google.a.a.b_2
            .b(29, text29_);
        }
        if (hasText30) {
          size += com.google.a.a.b_2
            .b(30, text30_);
        }
        // hasFlag31 alone gates this term, so a false value still counts.
        if (hasFlag31) {
          // tag plus a single byte for the bool
          size += com.google.a.a.b_2
            .b(31) + 1;
        }
        if (hasText32) {
          size += com.google.a.a.b_2
            .b(32, text32_);
        }
        if (hasText33) {
          size += com.google.a.a.b_2
            .b(33, text33_);
        }
        if (hasText34) {
          size += com.google.a.a.b_2
            .b(34, text34_);
        }
        if (hasText35) {
          size += com.google.a.a.b_2
            .b(35, text35_);
        }
        if (hasNumber36) {
          size += com.google.a.a.b_2
            .b(36, number36_);
        }
        if (hasText37) {
          size += com.google.a.a.b_2
            .b(37, text37_);
        }
        if (hasNumber38) {
          size += com.google.a.a.b_2
            .b(38, number38_);
        }
        if (hasText39) {
          size += com.google.a.a.b_2
            .b(39, text39_);
        }
        if (hasText40) {
          size += com.google.a.a.b_2
            .b(40, text40_);
        }
        if (hasText41) {
          size += com.google.a.a.b_2
            .b(41, text41_);
        }
        if (hasText42) {
          size += com.google.a.a.b_2
            .b(42, text42_);
        }
        if (hasNumber43) {
          size += com.google.a.a.b_2
            .b(43, number43_);
        }
        // Each Label adds its own term, so the total grows with the list; an empty list adds
        // nothing.
        for (Label element : entries44_) {
          size += com.google.a.a.b_2
            .b(44, element);
        }
        if (hasText45) {
          size += com.google.a.a.b_2
            .b(45, text45_);
        }
        if (hasNumber46) {
          size += com.google.a.a.b_2
            .b(46, number46_);
        }
        if (hasNumber47) {
          size += com.google.a.a.b_2
            .b(47, number47_);
        }
        // After this store, later calls skip all the checks above and return the same value.
        cachedSize = size;
      }
      return cachedSize;
    }
  }
}
