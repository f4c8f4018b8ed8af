/*
 * Holds fixed attribute id data in two kinds of static members: int arrays that each list one set
 * of ids, and int constants that give the place of one id inside one named array. A reader picks a
 * set, takes a constant for it, and reads ATTRS_n[ATTRS_n_INDEX_k] to get the id at that place. A
 * constant is tied to its own array, because the same id often sits at different places in
 * different sets. There are no methods. The only state is the array contents, which the class
 * initializer builds once, on first use of an array field. Every array lists its ids in strictly
 * ascending order, so the values near sixteen million always come before those near two billion.
 */
package app.resources2;

// Attribute id sets, and for single attributes their index within a set (ATTRS_n_INDEX_k is position k of ATTRS_n).
public final class ResourceIds {
    /**
     * Each index constant is a compile-time constant, so its value is copied into every class that
     * uses it when that class is compiled, and a change here only reaches those classes after they
     * are rebuilt. Worked case: ATTRS_29 starts {16842804, 16842901, 16842904, 16842923, 16843039,
     * 16843087, 16843237, ...}, so ATTRS_29[ATTRS_29_INDEX_6] skips six entries and yields
     * 16843237.
     */
    public static final int ATTRS_29_INDEX_6 = 6;
    /**
     * ATTRS_74 starts {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968700,
     * 2130968701, 2130968944, ...}, so this constant reads 2130968701 and ATTRS_74_INDEX_8 reads
     * 2130968944.
     */
    public static final int ATTRS_74_INDEX_7 = 7;
    /**
     * ATTRS_82 holds exactly two ids, so this constant and ATTRS_82_INDEX_1 cover the whole set:
     * index 0 reads 2130968765 and index 1 reads 2130969866. The same 2130968765 sits at place 5
     * of ATTRS_79, and no constant here names that place.
     */
    public static final int ATTRS_82_INDEX_0 = 0;
    /**
     * A place counts the members before an id, not the numeric gap between ids. ATTRS_101[10] is
     * 2130969201 and ATTRS_101[23] is 2130969220. That is thirteen places later although the ids
     * differ by 19, because numbers such as 2130969202 and 2130969209 are not in the set.
     */
    public static final int ATTRS_101_INDEX_23 = 23;
    /**
     * ATTRS_130[28] is 2130969044. It is the fifth id of the unbroken run 2130969040 to
     * 2130969045, which fills places 24 to 29 of that set.
     */
    public static final int ATTRS_130_INDEX_28 = 28;
    public static final int ATTRS_29_INDEX_7 = 7;
    public static final int ATTRS_74_INDEX_8 = 8;
    public static final int ATTRS_82_INDEX_1 = 1;
    public static final int ATTRS_101_INDEX_24 = 24;
    public static final int ATTRS_130_INDEX_29 = 29;
    public static final int ATTRS_29_INDEX_8 = 8;
    public static final int ATTRS_74_INDEX_9 = 9;
    public static final int ATTRS_101_INDEX_25 = 25;
    public static final int ATTRS_130_INDEX_30 = 30;
    public static final int ATTRS_29_INDEX_9 = 9;
    public static final int ATTRS_74_INDEX_10 = 10;
    /**
     * ATTRS_83 is {2130969577, 2130969585}, so index 0 and index 1 read those two ids. A place
     * belongs to one set only: 2130969585 is at place 1 here, but at 38 in ATTRS_29, 18 in
     * ATTRS_74, 29 in ATTRS_101, 58 in ATTRS_130 and 9 in ATTRS_118.
     */
    public static final int ATTRS_83_INDEX_0 = 0;
    public static final int ATTRS_101_INDEX_26 = 26;
    public static final int ATTRS_130_INDEX_31 = 31;
    public static final int ATTRS_29_INDEX_10 = 10;
    public static final int ATTRS_74_INDEX_11 = 11;
    public static final int ATTRS_83_INDEX_1 = 1;
    public static final int ATTRS_101_INDEX_27 = 27;
    public static final int ATTRS_130_INDEX_32 = 32;
    /**
     * ATTRS_20 holds twelve ids, and its constants cover every place from 0 to 11, although they
     * are spread through the class. Index 0 reads 2130968692 and ATTRS_20_INDEX_11 reads
     * 2130969871, the last entry.
     */
    public static final int ATTRS_20_INDEX_0 = 0;
    public static final int ATTRS_29_INDEX_11 = 11;
    public static final int ATTRS_74_INDEX_12 = 12;
    /**
     * The ATTRS_101 constants jump here from 27 to 30. Places 28 and 29 hold 2130969577 and
     * 2130969585, and no constant in this class names them.
     */
    public static final int ATTRS_101_INDEX_30 = 30;
    public static final int ATTRS_130_INDEX_33 = 33;
    public static final int ATTRS_20_INDEX_1 = 1;
    public static final int ATTRS_29_INDEX_12 = 12;
    public static final int ATTRS_74_INDEX_13 = 13;
    public static final int ATTRS_101_INDEX_31 = 31;
    public static final int ATTRS_130_INDEX_34 = 34;
    public static final int ATTRS_20_INDEX_2 = 2;
    public static final int ATTRS_29_INDEX_13 = 13;
    /**
     * ATTRS_48 is {2130968715, 2130968716}, and ATTRS_50 holds only 2130968715. So
     * ATTRS_48_INDEX_0 and ATTRS_50_INDEX_0 are both 0 and both reach the same id, even though
     * they index different arrays.
     */
    public static final int ATTRS_48_INDEX_0 = 0;
    public static final int ATTRS_74_INDEX_14 = 14;
    /**
     * ATTRS_85 is {16843958, 16844159, 2130969316} and ATTRS_86 is {16842804, 16844159,
     * 2130969316}. The two sets agree at places 1 and 2 and differ only at place 0, so each set's
     * index 0 reads a different id.
     */
    public static final int ATTRS_85_INDEX_0 = 0;
    public static final int ATTRS_101_INDEX_32 = 32;
    public static final int ATTRS_130_INDEX_35 = 35;
    public static final int ATTRS_20_INDEX_3 = 3;
    public static final int ATTRS_29_INDEX_14 = 14;
    public static final int ATTRS_48_INDEX_1 = 1;
    public static final int ATTRS_74_INDEX_15 = 15;
    public static final int ATTRS_85_INDEX_1 = 1;
    public static final int ATTRS_101_INDEX_33 = 33;
    /**
     * ATTRS_128 has sixteen entries, but its constants name only places 0 to 10, 12 and 14. Index
     * 0 reads 16842901, place 12 reads 2130969126 and place 14 reads 2130969713. Places 11, 13 and
     * 15 have no constant.
     */
    public static final int ATTRS_128_INDEX_0 = 0;
    public static final int ATTRS_130_INDEX_36 = 36;
    public static final int ATTRS_20_INDEX_4 = 4;
    public static final int ATTRS_29_INDEX_15 = 15;
    public static final int ATTRS_74_INDEX_16 = 16;
    public static final int ATTRS_85_INDEX_2 = 2;
    public static final int ATTRS_101_INDEX_34 = 34;
    public static final int ATTRS_128_INDEX_1 = 1;
    public static final int ATTRS_130_INDEX_37 = 37;
    public static final int ATTRS_20_INDEX_5 = 5;
    public static final int ATTRS_29_INDEX_16 = 16;
    /**
     * The ATTRS_74 constants skip from 16 to 19, leaving places 17 and 18 unnamed. Those places
     * hold 2130969577 and 2130969585. ATTRS_74[19] is 2130969650.
     */
    public static final int ATTRS_74_INDEX_19 = 19;
    public static final int ATTRS_128_INDEX_2 = 2;
    public static final int ATTRS_130_INDEX_38 = 38;
    public static final int ATTRS_20_INDEX_6 = 6;
    public static final int ATTRS_29_INDEX_17 = 17;
    public static final int ATTRS_50_INDEX_0 = 0;
    public static final int ATTRS_74_INDEX_20 = 20;
    /**
     * ATTRS_86[0] is 16842804. The same id opens ATTRS_17, ATTRS_18, ATTRS_29, ATTRS_131 and
     * ATTRS_133, so several index-0 constants land on one value while each still belongs to its
     * own set.
     */
    public static final int ATTRS_86_INDEX_0 = 0;
    public static final int ATTRS_128_INDEX_3 = 3;
    public static final int ATTRS_130_INDEX_39 = 39;
    public static final int ATTRS_20_INDEX_7 = 7;
    public static final int ATTRS_29_INDEX_18 = 18;
    public static final int ATTRS_74_INDEX_21 = 21;
    public static final int ATTRS_86_INDEX_1 = 1;
    public static final int ATTRS_128_INDEX_4 = 4;
    public static final int ATTRS_130_INDEX_40 = 40;
    public static final int ATTRS_20_INDEX_8 = 8;
    public static final int ATTRS_29_INDEX_19 = 19;
    public static final int ATTRS_86_INDEX_2 = 2;
    public static final int ATTRS_128_INDEX_5 = 5;
    public static final int ATTRS_130_INDEX_41 = 41;
    public static final int ATTRS_20_INDEX_9 = 9;
    public static final int ATTRS_29_INDEX_20 = 20;
    /**
     * ATTRS_75 is {2130968792, 2130969574, 2130969614}, so index 0 reads 2130968792. Its other two
     * ids also appear in ATTRS_30, at places 4 and 6 there rather than 1 and 2.
     */
    public static final int ATTRS_75_INDEX_0 = 0;
    public static final int ATTRS_128_INDEX_6 = 6;
    public static final int ATTRS_130_INDEX_42 = 42;
    public static final int ATTRS_20_INDEX_10 = 10;
    public static final int ATTRS_29_INDEX_21 = 21;
    public static final int ATTRS_75_INDEX_1 = 1;
    public static final int ATTRS_128_INDEX_7 = 7;
    public static final int ATTRS_130_INDEX_43 = 43;
    public static final int ATTRS_20_INDEX_11 = 11;
    public static final int ATTRS_29_INDEX_22 = 22;
    /**
     * ATTRS_54 is {16843017, 16843264, 2130969138}. This constant and ATTRS_54_INDEX_1 and
     * ATTRS_54_INDEX_2 name every place in it.
     */
    public static final int ATTRS_54_INDEX_0 = 0;
    public static final int ATTRS_75_INDEX_2 = 2;
    /**
     * ATTRS_107 holds the single id 2130969372, so 0 is its only valid index. The same id is at
     * place 1 of ATTRS_33.
     */
    public static final int ATTRS_107_INDEX_0 = 0;
    public static final int ATTRS_128_INDEX_8 = 8;
    public static final int ATTRS_130_INDEX_44 = 44;
    public static final int ATTRS_29_INDEX_23 = 23;
    public static final int ATTRS_54_INDEX_1 = 1;
    public static final int ATTRS_128_INDEX_9 = 9;
    public static final int ATTRS_130_INDEX_45 = 45;
    public static final int ATTRS_29_INDEX_24 = 24;
    public static final int ATTRS_54_INDEX_2 = 2;
    /**
     * The ATTRS_76 constants start at 1, so no constant here names place 0 (16843277) or place 5
     * (2130969467). Place 1 reads 2130968973.
     */
    public static final int ATTRS_76_INDEX_1 = 1;
    public static final int ATTRS_128_INDEX_10 = 10;
    public static final int ATTRS_130_INDEX_46 = 46;
    public static final int ATTRS_29_INDEX_25 = 25;
    public static final int ATTRS_76_INDEX_2 = 2;
    /**
     * ATTRS_128 ends with 2130969126, 2130969135, 2130969713 and 2130969768. The same ids sit at
     * places 16, 17, 20 and 21 of ATTRS_18, so ATTRS_128_INDEX_12 and place 16 of ATTRS_18 reach
     * one id.
     */
    public static final int ATTRS_128_INDEX_12 = 12;
    public static final int ATTRS_130_INDEX_47 = 47;
    public static final int ATTRS_29_INDEX_26 = 26;
    public static final int ATTRS_76_INDEX_3 = 3;
    public static final int ATTRS_128_INDEX_14 = 14;
    public static final int ATTRS_130_INDEX_48 = 48;
    public static final int ATTRS_24_INDEX_0 = 0;
    public static final int ATTRS_29_INDEX_27 = 27;
    public static final int ATTRS_76_INDEX_4 = 4;
    /**
     * ATTRS_111 holds only 2130969195, so index 0 is its one valid place; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int ATTRS_111_INDEX_0 = 0;
    public static final int ATTRS_130_INDEX_49 = 49;
    public static final int ATTRS_24_INDEX_1 = 1;
    public static final int ATTRS_29_INDEX_28 = 28;
    public static final int ATTRS_76_INDEX_6 = 6;
    /**
     * ATTRS_129 holds only 2130969763, which index 0 reads.
     */
    public static final int ATTRS_129_INDEX_0 = 0;
    public static final int ATTRS_130_INDEX_50 = 50;
    public static final int ATTRS_24_INDEX_2 = 2;
    public static final int ATTRS_29_INDEX_29 = 29;
    public static final int ATTRS_76_INDEX_7 = 7;
    /**
     * ATTRS_112 holds only 2130968722. ATTRS_24 lists 2130968717 to 2130968725 but skips exactly
     * this id, so ATTRS_24 never contains it.
     */
    public static final int ATTRS_112_INDEX_0 = 0;
    public static final int ATTRS_130_INDEX_51 = 51;
    public static final int ATTRS_24_INDEX_3 = 3;
    public static final int ATTRS_29_INDEX_30 = 30;
    public static final int ATTRS_76_INDEX_8 = 8;
    /**
     * ATTRS_130 has 67 entries, places 0 to 66. Its constants name places 0 to 56 and 59 to 66,
     * and index 0 reads 16842766.
     */
    public static final int ATTRS_130_INDEX_0 = 0;
    public static final int ATTRS_130_INDEX_52 = 52;
    public static final int ATTRS_24_INDEX_4 = 4;
    public static final int ATTRS_29_INDEX_31 = 31;
    public static final int ATTRS_76_INDEX_9 = 9;
    public static final int ATTRS_130_INDEX_1 = 1;
    public static final int ATTRS_130_INDEX_53 = 53;
    public static final int ATTRS_24_INDEX_5 = 5;
    public static final int ATTRS_29_INDEX_32 = 32;
    /**
     * ATTRS_114 holds ten ids, and its constants cover places 0 to 9. Place 4 reads 2130968943 and
     * place 5 reads 2130968945, because 2130968944 is not in this set; it appears instead at place
     * 8 of ATTRS_74.
     */
    public static final int ATTRS_114_INDEX_0 = 0;
    public static final int ATTRS_130_INDEX_2 = 2;
    public static final int ATTRS_130_INDEX_54 = 54;
    public static final int ATTRS_24_INDEX_6 = 6;
    public static final int ATTRS_29_INDEX_33 = 33;
    /**
     * ATTRS_77 begins 16843191, 16843192, 16843193, 16843194. Those are places 1 to 4 of ATTRS_74,
     * so the same id is index 0 here and index 1 there. ATTRS_77 has ten entries, and each place
     * has a constant.
     */
    public static final int ATTRS_77_INDEX_0 = 0;
    public static final int ATTRS_114_INDEX_1 = 1;
    public static final int ATTRS_130_INDEX_3 = 3;
    public static final int ATTRS_130_INDEX_55 = 55;
    public static final int ATTRS_24_INDEX_7 = 7;
    public static final int ATTRS_29_INDEX_34 = 34;
    public static final int ATTRS_77_INDEX_1 = 1;
    public static final int ATTRS_114_INDEX_2 = 2;
    public static final int ATTRS_130_INDEX_4 = 4;
    public static final int ATTRS_130_INDEX_56 = 56;
    public static final int ATTRS_24_INDEX_8 = 8;
    public static final int ATTRS_29_INDEX_35 = 35;
    public static final int ATTRS_77_INDEX_2 = 2;
    /**
     * ATTRS_101 has 35 entries, and its constants name places 0 to 27 and 30 to 34. Index 0 reads
     * 16842931, the same single id that ATTRS_2 holds.
     */
    public static final int ATTRS_101_INDEX_0 = 0;
    public static final int ATTRS_114_INDEX_3 = 3;
    public static final int ATTRS_130_INDEX_5 = 5;
    /**
     * Here the ATTRS_130 constants resume at 59 after stopping at 56. Place 59 reads 2130969633.
     */
    public static final int ATTRS_130_INDEX_59 = 59;
    public static final int ATTRS_24_INDEX_9 = 9;
    public static final int ATTRS_29_INDEX_36 = 36;
    public static final int ATTRS_77_INDEX_3 = 3;
    public static final int ATTRS_101_INDEX_1 = 1;
    public static final int ATTRS_114_INDEX_4 = 4;
    public static final int ATTRS_130_INDEX_6 = 6;
    public static final int ATTRS_130_INDEX_60 = 60;
    public static final int ATTRS_24_INDEX_10 = 10;
    public static final int ATTRS_29_INDEX_37 = 37;
    public static final int ATTRS_77_INDEX_4 = 4;
    public static final int ATTRS_101_INDEX_2 = 2;
    public static final int ATTRS_114_INDEX_5 = 5;
    public static final int ATTRS_130_INDEX_7 = 7;
    public static final int ATTRS_130_INDEX_61 = 61;
    public static final int ATTRS_24_INDEX_11 = 11;
    /**
     * The ATTRS_29 constants jump from 37 to 39 here. Place 38 (2130969585) is unnamed, and place
     * 39 reads 2130969593.
     */
    public static final int ATTRS_29_INDEX_39 = 39;
    public static final int ATTRS_77_INDEX_5 = 5;
    public static final int ATTRS_101_INDEX_3 = 3;
    public static final int ATTRS_114_INDEX_6 = 6;
    public static final int ATTRS_130_INDEX_8 = 8;
    public static final int ATTRS_130_INDEX_62 = 62;
    public static final int ATTRS_24_INDEX_12 = 12;
    public static final int ATTRS_29_INDEX_40 = 40;
    public static final int ATTRS_77_INDEX_6 = 6;
    public static final int ATTRS_101_INDEX_4 = 4;
    public static final int ATTRS_114_INDEX_7 = 7;
    public static final int ATTRS_130_INDEX_9 = 9;
    public static final int ATTRS_130_INDEX_63 = 63;
    public static final int ATTRS_24_INDEX_13 = 13;
    public static final int ATTRS_29_INDEX_41 = 41;
    public static final int ATTRS_77_INDEX_7 = 7;
    public static final int ATTRS_101_INDEX_5 = 5;
    public static final int ATTRS_114_INDEX_8 = 8;
    public static final int ATTRS_130_INDEX_10 = 10;
    public static final int ATTRS_130_INDEX_64 = 64;
    public static final int ATTRS_24_INDEX_14 = 14;
    public static final int ATTRS_77_INDEX_8 = 8;
    public static final int ATTRS_101_INDEX_6 = 6;
    public static final int ATTRS_114_INDEX_9 = 9;
    public static final int ATTRS_130_INDEX_11 = 11;
    public static final int ATTRS_130_INDEX_65 = 65;
    public static final int ATTRS_24_INDEX_15 = 15;
    public static final int ATTRS_77_INDEX_9 = 9;
    public static final int ATTRS_101_INDEX_7 = 7;
    public static final int ATTRS_130_INDEX_12 = 12;
    /**
     * Place 66 is the last valid index of ATTRS_130 and reads 2130969665; index 67 would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int ATTRS_130_INDEX_66 = 66;
    /**
     * ATTRS_11 holds eight ids, with a constant for every place from 0 to 7. Index 0 reads
     * 16842964 and index 7 reads 2130969648.
     */
    public static final int ATTRS_11_INDEX_0 = 0;
    public static final int ATTRS_24_INDEX_16 = 16;
    public static final int ATTRS_101_INDEX_8 = 8;
    public static final int ATTRS_130_INDEX_13 = 13;
    public static final int ATTRS_11_INDEX_1 = 1;
    public static final int ATTRS_24_INDEX_17 = 17;
    /**
     * ATTRS_32 is {2130968833, 2130968836}, so index 0 and ATTRS_32_INDEX_1 read those two ids in
     * that order.
     */
    public static final int ATTRS_32_INDEX_0 = 0;
    /**
     * ATTRS_73 has six ids, and each of places 0 to 5 has a constant. Index 0 reads 16843296,
     * which is also place 2 of ATTRS_113.
     */
    public static final int ATTRS_73_INDEX_0 = 0;
    public static final int ATTRS_101_INDEX_9 = 9;
    public static final int ATTRS_130_INDEX_14 = 14;
    /**
     * ATTRS_131 is {16842804, 2130969046, 2130969047}. Its index 0 reads the same id as index 0 of
     * ATTRS_86 and ATTRS_29, so those constants agree by value but each still belongs to its own
     * array.
     */
    public static final int ATTRS_131_INDEX_0 = 0;
    public static final int ATTRS_11_INDEX_2 = 2;
    public static final int ATTRS_24_INDEX_18 = 18;
    public static final int ATTRS_32_INDEX_1 = 1;
    public static final int ATTRS_73_INDEX_1 = 1;
    /**
     * ATTRS_79 holds eleven ids, with constants for places 0 to 4 and 6 to 10. Place 5 holds
     * 2130968765, which is reachable by constant only through ATTRS_82_INDEX_0.
     */
    public static final int ATTRS_79_INDEX_0 = 0;
    public static final int ATTRS_101_INDEX_10 = 10;
    public static final int ATTRS_130_INDEX_15 = 15;
    public static final int ATTRS_131_INDEX_1 = 1;
    public static final int ATTRS_11_INDEX_3 = 3;
    public static final int ATTRS_24_INDEX_19 = 19;
    public static final int ATTRS_73_INDEX_2 = 2;
    public static final int ATTRS_79_INDEX_1 = 1;
    public static final int ATTRS_101_INDEX_11 = 11;
    /**
     * ATTRS_118 has ten ids, and each place has a constant. Unlike ATTRS_74 and ATTRS_101, this
     * set's places 8 and 9 for 2130969577 and 2130969585 are named.
     */
    public static final int ATTRS_118_INDEX_0 = 0;
    public static final int ATTRS_130_INDEX_16 = 16;
    public static final int ATTRS_131_INDEX_2 = 2;
    public static final int ATTRS_11_INDEX_4 = 4;
    public static final int ATTRS_24_INDEX_20 = 20;
    /**
     * ATTRS_33 is {2130968834, 2130969372, 2130969575}, so indexes 0, 1 and 2 read those three
     * ids.
     */
    public static final int ATTRS_33_INDEX_0 = 0;
    public static final int ATTRS_73_INDEX_3 = 3;
    public static final int ATTRS_79_INDEX_2 = 2;
    public static final int ATTRS_101_INDEX_12 = 12;
    public static final int ATTRS_118_INDEX_1 = 1;
    public static final int ATTRS_130_INDEX_17 = 17;
    public static final int ATTRS_11_INDEX_5 = 5;
    public static final int ATTRS_33_INDEX_1 = 1;
    public static final int ATTRS_73_INDEX_4 = 4;
    public static final int ATTRS_79_INDEX_3 = 3;
    public static final int ATTRS_101_INDEX_13 = 13;
    public static final int ATTRS_118_INDEX_2 = 2;
    public static final int ATTRS_130_INDEX_18 = 18;
    public static final int ATTRS_11_INDEX_6 = 6;
    public static final int ATTRS_33_INDEX_2 = 2;
    public static final int ATTRS_73_INDEX_5 = 5;
    public static final int ATTRS_79_INDEX_4 = 4;
    public static final int ATTRS_101_INDEX_14 = 14;
    public static final int ATTRS_118_INDEX_3 = 3;
    public static final int ATTRS_130_INDEX_19 = 19;
    public static final int ATTRS_11_INDEX_7 = 7;
    /**
     * ATTRS_79 jumps from index 4 to index 6 here. Place 6 reads 2130968786.
     */
    public static final int ATTRS_79_INDEX_6 = 6;
    public static final int ATTRS_101_INDEX_15 = 15;
    public static final int ATTRS_118_INDEX_4 = 4;
    public static final int ATTRS_130_INDEX_20 = 20;
    /**
     * ATTRS_74 holds 22 ids, places 0 to 21. Index 0 reads 16842964, which is also index 0 of
     * ATTRS_11 and ATTRS_138 and index 1 of ATTRS_101.
     */
    public static final int ATTRS_74_INDEX_0 = 0;
    public static final int ATTRS_79_INDEX_7 = 7;
    public static final int ATTRS_101_INDEX_16 = 16;
    public static final int ATTRS_118_INDEX_5 = 5;
    public static final int ATTRS_130_INDEX_21 = 21;
    public static final int ATTRS_74_INDEX_1 = 1;
    public static final int ATTRS_79_INDEX_8 = 8;
    public static final int ATTRS_101_INDEX_17 = 17;
    public static final int ATTRS_118_INDEX_6 = 6;
    public static final int ATTRS_130_INDEX_22 = 22;
    /**
     * ATTRS_13 is the run {2130969309, 2130969310, 2130969311}, so each index here equals the id's
     * offset from 2130969309.
     */
    public static final int ATTRS_13_INDEX_0 = 0;
    /**
     * ATTRS_29 has 42 entries. Its constants cover places 0, 1, 3 to 37 and 39 to 41, so places 2
     * and 38 have none.
     */
    public static final int ATTRS_29_INDEX_0 = 0;
    public static final int ATTRS_74_INDEX_2 = 2;
    public static final int ATTRS_79_INDEX_9 = 9;
    public static final int ATTRS_101_INDEX_18 = 18;
    public static final int ATTRS_118_INDEX_7 = 7;
    public static final int ATTRS_130_INDEX_23 = 23;
    public static final int ATTRS_13_INDEX_1 = 1;
    public static final int ATTRS_29_INDEX_1 = 1;
    public static final int ATTRS_74_INDEX_3 = 3;
    public static final int ATTRS_79_INDEX_10 = 10;
    public static final int ATTRS_101_INDEX_19 = 19;
    public static final int ATTRS_118_INDEX_8 = 8;
    public static final int ATTRS_130_INDEX_24 = 24;
    public static final int ATTRS_13_INDEX_2 = 2;
    /**
     * The ATTRS_29 constants pass over place 2 (16842904). Place 3 reads 16842923.
     */
    public static final int ATTRS_29_INDEX_3 = 3;
    public static final int ATTRS_74_INDEX_4 = 4;
    public static final int ATTRS_101_INDEX_20 = 20;
    public static final int ATTRS_118_INDEX_9 = 9;
    public static final int ATTRS_130_INDEX_25 = 25;
    public static final int ATTRS_29_INDEX_4 = 4;
    public static final int ATTRS_74_INDEX_5 = 5;
    public static final int ATTRS_101_INDEX_21 = 21;
    public static final int ATTRS_130_INDEX_26 = 26;
    public static final int ATTRS_29_INDEX_5 = 5;
    public static final int ATTRS_74_INDEX_6 = 6;
    public static final int ATTRS_101_INDEX_22 = 22;
    public static final int ATTRS_130_INDEX_27 = 27;
    /**
     * ATTRS_1 lists 29 ids. No ATTRS_1 index constant is declared in this class, so positions in
     * it are not named here.
     */
    public static final int[] ATTRS_1 = {2130968691, 2130968698, 2130968699, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968968, 2130968989, 2130969001, 2130969032, 2130969147, 2130969154, 2130969162, 2130969163, 2130969167, 2130969188, 2130969210, 2130969334, 2130969462, 2130969513, 2130969521, 2130969522, 2130969658, 2130969662, 2130969801, 2130969815};
    /**
     * ATTRS_2 holds the single id 16842931. The same id opens ATTRS_43, ATTRS_68 and ATTRS_101,
     * each at index 0.
     */
    public static final int[] ATTRS_2 = {16842931};
    /**
     * ATTRS_3 holds only 16843071. The same id is at index 0 of ATTRS_27, index 3 of ATTRS_130 and
     * index 11 of ATTRS_38 and ATTRS_41.
     */
    public static final int[] ATTRS_3 = {16843071};
    /**
     * Empty set: a loop over it runs zero times, and any index throws
     * ArrayIndexOutOfBoundsException. ATTRS_4 and ATTRS_14 are two separate empty arrays, so ==
     * between them is false.
     */
    public static final int[] ATTRS_4 = new int[0];
    /**
     * ATTRS_5 shares five of its six ids with ATTRS_1; only 2130968844 is not in ATTRS_1. The
     * shared ids still sit at different places, for example 2130969147 is index 3 here and index
     * 13 there.
     */
    public static final int[] ATTRS_5 = {2130968691, 2130968698, 2130968844, 2130969147, 2130969662, 2130969815};
    public static final int[] ATTRS_6 = {2130969058, 2130969194};
    public static final int[] ATTRS_7 = {16842994, 2130968758, 2130968761, 2130969323, 2130969324, 2130969458, 2130969596, 2130969612};
    /**
     * ATTRS_8 and ATTRS_121 hold the same six ids in the same order, but they are distinct arrays.
     * Arrays.equals reports them equal while == does not, and a write into one leaves the other
     * unchanged.
     */
    public static final int[] ATTRS_8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] ATTRS_9 = {16842960, 16843161};
    /**
     * ATTRS_10 begins with 16843161, which is also the last id of ATTRS_9 and the only id of
     * ATTRS_122.
     */
    public static final int[] ATTRS_10 = {16843161, 16843849, 16843850, 16843851};
    public static final int[] ATTRS_11 = {16842964, 16843919, 16844096, 2130969032, 2130969059, 2130969313, 2130969314, 2130969648};
    public static final int[] ATTRS_12 = {2130969639, 2130969640, 2130969644, 2130969645};
    public static final int[] ATTRS_13 = {2130969309, 2130969310, 2130969311};
    public static final int[] ATTRS_14 = new int[0];
    public static final int[] ATTRS_15 = {16843033, 2130969630, 2130969799, 2130969800};
    public static final int[] ATTRS_16 = {16843074, 2130969794, 2130969795, 2130969796};
    public static final int[] ATTRS_17 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * ATTRS_18 holds 22 ids. After 16842804 at index 0, all of them are values near two billion,
     * in rising order.
     */
    public static final int[] ATTRS_18 = {16842804, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130969013, 2130969014, 2130969015, 2130969016, 2130969018, 2130969019, 2130969020, 2130969021, 2130969038, 2130969090, 2130969126, 2130969135, 2130969238, 2130969316, 2130969713, 2130969768};
    /**
     * ATTRS_19 starts with the two small ids 16842839 and 16842926. Every other entry is a value
     * near two billion, so index 2 is the first such value.
     */
    public static final int[] ATTRS_19 = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968614, 2130968662, 2130968663, 2130968664, 2130968665, 2130968683, 2130968730, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968763, 2130968764, 2130968791, 2130968802, 2130968858, 2130968859, 2130968860, 2130968862, 2130968863, 2130968864, 2130968865, 2130968883, 2130968885, 2130968896, 2130968936, 2130968985, 2130968986, 2130968987, 2130969003, 2130969008, 2130969025, 2130969026, 2130969029, 2130969030, 2130969031, 2130969162, 2130969181, 2130969319, 2130969320, 2130969321, 2130969322, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969487, 2130969488, 2130969489, 2130969512, 2130969514, 2130969530, 2130969532, 2130969533, 2130969534, 2130969569, 2130969571, 2130969572, 2130969573, 2130969622, 2130969623, 2130969671, 2130969736, 2130969738, 2130969739, 2130969740, 2130969742, 2130969743, 2130969744, 2130969745, 2130969756, 2130969757, 2130969819, 2130969820, 2130969822, 2130969823, 2130969872, 2130969886, 2130969887, 2130969888, 2130969889, 2130969890, 2130969891, 2130969892, 2130969893, 2130969894, 2130969895};
    public static final int[] ATTRS_20 = {2130968692, 2130968702, 2130968703, 2130968705, 2130968706, 2130968707, 2130969164, 2130969165, 2130969389, 2130969468, 2130969870, 2130969871};
    public static final int[] ATTRS_21 = {16843065, 2130969152, 2130969189, 2130969402, 2130969589, 2130969591, 2130969841, 2130969844, 2130969849};
    public static final int[] ATTRS_22 = {2130968700, 2130969032, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969155, 2130969398, 2130969461, 2130969480, 2130969482, 2130969483, 2130969548};
    public static final int[] ATTRS_23 = {16843072, 2130969204};
    /**
     * ATTRS_24 has 22 entries, and its constants name places 0 to 20. Place 20 reads 2130969577,
     * and place 21, which holds 2130969585, has no constant.
     */
    public static final int[] ATTRS_24 = {16843039, 16843040, 16843840, 2130968700, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968723, 2130968724, 2130968725, 2130969141, 2130969341, 2130969342, 2130969343, 2130969480, 2130969482, 2130969483, 2130969486, 2130969577, 2130969585};
    public static final int[] ATTRS_25 = {2130968666};
    public static final int[] ATTRS_26 = {2130969529, 2130969588};
    public static final int[] ATTRS_27 = {16843071, 16843072, 2130968768, 2130968769, 2130968770, 2130968772, 2130968773, 2130968774, 2130968927, 2130968928, 2130968930, 2130968931, 2130968933};
    public static final int[] ATTRS_28 = {16843016, 2130968788, 2130968789, 2130968790};
    /**
     * ATTRS_29 worked case: ATTRS_29_INDEX_37 reads 2130969577, and ATTRS_29_INDEX_41 reads
     * 2130969773, the last entry.
     */
    public static final int[] ATTRS_29 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968794, 2130968795, 2130968799, 2130968800, 2130968803, 2130968804, 2130968805, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968818, 2130968819, 2130968820, 2130968822, 2130968837, 2130968838, 2130968839, 2130968840, 2130968841, 2130968842, 2130968843, 2130969048, 2130969153, 2130969168, 2130969172, 2130969552, 2130969577, 2130969585, 2130969593, 2130969758, 2130969773};
    public static final int[] ATTRS_30 = {2130968793, 2130968814, 2130968815, 2130968816, 2130969574, 2130969613, 2130969614};
    public static final int[] ATTRS_31 = {2130969190, 2130969192, 2130969193};
    public static final int[] ATTRS_32 = {2130968833, 2130968836};
    public static final int[] ATTRS_33 = {2130968834, 2130969372, 2130969575};
    public static final int[] ATTRS_34 = {2130968848, 2130968849, 2130968850, 2130968934, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969075, 2130969137, 2130969392, 2130969559, 2130969561, 2130969649, 2130969801, 2130969803, 2130969804, 2130969811, 2130969814, 2130969818};
    public static final int[] ATTRS_35 = {2130969247, 2130969248};
    public static final int[] ATTRS_36 = {16843173, 16843551, 16844359, 2130968667, 2130969234};
    public static final int[] ATTRS_37 = {16843015, 2130968755, 2130968765, 2130968766};
    /**
     * ATTRS_38, ATTRS_39 and ATTRS_41 share a long run of ids from 2130969249 to 2130969304, but
     * not exactly. ATTRS_41 omits 2130969267 and 2130969290, which ATTRS_38 has, so every later id
     * in ATTRS_41 sits one or two places earlier than in ATTRS_38.
     */
    public static final int[] ATTRS_38 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968670, 2130968671, 2130968712, 2130968713, 2130968714, 2130968787, 2130968916, 2130968917, 2130969012, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969143, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969307, 2130969312, 2130969452, 2130969453, 2130969495, 2130969502, 2130969510, 2130969524, 2130969525, 2130969526, 2130969852, 2130969854, 2130969856, 2130969877};
    public static final int[] ATTRS_39 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968712, 2130968713, 2130968714, 2130968787, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968913, 2130968916, 2130968917, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969143, 2130969241, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969307, 2130969308, 2130969312};
    public static final int[] ATTRS_40 = {2130968919, 2130969506};
    public static final int[] ATTRS_41 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968670, 2130968671, 2130968712, 2130968713, 2130968714, 2130968787, 2130968912, 2130968916, 2130968917, 2130968983, 2130969012, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969143, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969291, 2130969292, 2130969293, 2130969294, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969307, 2130969312, 2130969452, 2130969453, 2130969495, 2130969502, 2130969510, 2130969526, 2130969854, 2130969856};
    public static final int[] ATTRS_42 = {2130969232, 2130969647};
    public static final int[] ATTRS_43 = {16842931, 2130969244, 2130969245, 2130969246, 2130969295, 2130969305, 2130969306};
    public static final int[] ATTRS_44 = {2130968681, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968969, 2130968970, 2130968972, 2130969400};
    public static final int[] ATTRS_45 = {2130968677, 2130968678, 2130968709, 2130968857, 2130969017, 2130969140, 2130969621, 2130969779};
    public static final int[] ATTRS_46 = {2130969032};
    public static final int[] ATTRS_47 = {2130968847, 2130969032, 2130969069, 2130969153, 2130969593, 2130969606};
    public static final int[] ATTRS_48 = {2130968715, 2130968716};
    public static final int[] ATTRS_49 = {16842766, 2130968700, 2130968701, 2130968729, 2130969032, 2130969048, 2130969083, 2130969084, 2130969153, 2130969166, 2130969391, 2130969519, 2130969552, 2130969577, 2130969585, 2130969593, 2130969865};
    /**
     * ATTRS_50 is a one-entry set whose only id also opens ATTRS_48.
     */
    public static final int[] ATTRS_50 = {2130968715};
    public static final int[] ATTRS_51 = {2130969221, 2130969317};
    public static final int[] ATTRS_52 = {2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133};
    public static final int[] ATTRS_53 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969125, 2130969134, 2130969135, 2130969136, 2130969861};
    public static final int[] ATTRS_54 = {16843017, 16843264, 2130969138};
    public static final int[] ATTRS_55 = {16842755, 16842960, 16842961};
    public static final int[] ATTRS_56 = {16842755, 16842961};
    /**
     * Every id in ATTRS_57 is a value in the sixteen-million range, so no entry here comes from
     * the two-billion range.
     */
    public static final int[] ATTRS_57 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] ATTRS_58 = {16843173, 16844052};
    public static final int[] ATTRS_59 = {2130968669, 2130968726, 2130968748, 2130968935, 2130968959, 2130969182, 2130969183, 2130969184, 2130969186, 2130969478, 2130969554, 2130969555, 2130969556, 2130969879};
    public static final int[] ATTRS_60 = {2130969341, 2130969342, 2130969343, 2130969480, 2130969482, 2130969483, 2130969486};
    public static final int[] ATTRS_61 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968961, 2130969139, 2130969452, 2130969454, 2130969852, 2130969854, 2130969856};
    public static final int[] ATTRS_62 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968961, 2130969139, 2130969452, 2130969454, 2130969854, 2130969856, 2130969881, 2130969882, 2130969883, 2130969884, 2130969885};
    public static final int[] ATTRS_63 = {2130968961, 2130969012, 2130969139, 2130969230, 2130969454, 2130969495, 2130969497, 2130969498, 2130969499, 2130969500, 2130969615, 2130969854};
    public static final int[] ATTRS_64 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968961, 2130969139, 2130969452, 2130969454, 2130969854, 2130969856, 2130969880, 2130969881, 2130969882, 2130969883, 2130969884};
    public static final int[] ATTRS_65 = {2130969139, 2130969454, 2130969455, 2130969456, 2130969470, 2130969472, 2130969473, 2130969858, 2130969859, 2130969860, 2130969874, 2130969875, 2130969876};
    /**
     * ATTRS_66 follows the same long run as ATTRS_38 but omits 2130969283. Places for the ids
     * after that point therefore differ from ATTRS_38.
     */
    public static final int[] ATTRS_66 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968712, 2130968713, 2130968714, 2130968787, 2130968916, 2130968917, 2130969143, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969307, 2130969312, 2130969390, 2130969394, 2130969401, 2130969405};
    public static final int[] ATTRS_67 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969001, 2130969006, 2130969395, 2130969592};
    public static final int[] ATTRS_68 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] ATTRS_69 = {2130969187, 2130969191};
    public static final int[] ATTRS_70 = {16843436, 16843437};
    public static final int[] ATTRS_71 = {2130968693, 2130968694, 2130968695, 2130968696};
    public static final int[] ATTRS_72 = {2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349};
    public static final int[] ATTRS_73 = {16843296, 16843916, 2130969608, 2130969609, 2130969610, 2130969611};
    /**
     * Full trace for ATTRS_74: places 0 to 5 hold the six small ids, place 6 holds 2130968700 and
     * place 21 holds 2130969817, for 22 entries in all.
     */
    public static final int[] ATTRS_74 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968700, 2130968701, 2130968944, 2130969032, 2130969167, 2130969169, 2130969170, 2130969171, 2130969173, 2130969174, 2130969552, 2130969577, 2130969585, 2130969650, 2130969651, 2130969817};
    public static final int[] ATTRS_75 = {2130968792, 2130969574, 2130969614};
    /**
     * ATTRS_76 has ten entries. Place 0 is the small id 16843277, and places 7 to 9 are the run
     * 2130969911 to 2130969913, each reachable through its constant.
     */
    public static final int[] ATTRS_76 = {16843277, 2130968973, 2130968974, 2130968975, 2130968976, 2130969467, 2130969531, 2130969911, 2130969912, 2130969913};
    public static final int[] ATTRS_77 = {16843191, 16843192, 16843193, 16843194, 2130969202, 2130969214, 2130969215, 2130969222, 2130969223, 2130969227};
    public static final int[] ATTRS_78 = {16843237, 2130968771, 2130968794, 2130968796, 2130968797, 2130968798, 2130968799, 2130969552, 2130969577, 2130969585, 2130969641, 2130969650, 2130969651};
    /**
     * ATTRS_79 has eleven entries, from 16843015 at index 0 to 2130969866 at index 10. That last
     * id is also index 1 of ATTRS_82 and the only id of ATTRS_125.
     */
    public static final int[] ATTRS_79 = {16843015, 2130968755, 2130968757, 2130968759, 2130968760, 2130968765, 2130968786, 2130968801, 2130969049, 2130969055, 2130969866};
    public static final int[] ATTRS_80 = {2130969642, 2130969643};
    public static final int[] ATTRS_81 = {2130969002, 2130969004, 2130969005, 2130969007, 2130969239};
    public static final int[] ATTRS_82 = {2130968765, 2130969866};
    public static final int[] ATTRS_83 = {2130969577, 2130969585};
    public static final int[] ATTRS_84 = {2130969782, 2130969783, 2130969784, 2130969845, 2130969846, 2130969847};
    public static final int[] ATTRS_85 = {16843958, 16844159, 2130969316};
    public static final int[] ATTRS_86 = {16842804, 16844159, 2130969316};
    public static final int[] ATTRS_87 = {2130968835, 2130969231};
    public static final int[] ATTRS_88 = {2130969335, 2130969337, 2130969461, 2130969659, 2130969802};
    public static final int[] ATTRS_89 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] ATTRS_90 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968668, 2130968920, 2130969173, 2130969174, 2130969469, 2130969590, 2130969825};
    public static final int[] ATTRS_91 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969518, 2130969652};
    public static final int[] ATTRS_92 = {2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411};
    public static final int[] ATTRS_93 = {2130968670, 2130968671, 2130969012, 2130969451, 2130969453, 2130969495, 2130969524, 2130969525, 2130969526, 2130969854};
    public static final int[] ATTRS_94 = {2130969471, 2130969474};
    public static final int[] ATTRS_95 = {2130968675, 2130968960, 2130969241, 2130969412, 2130969452, 2130969594};
    public static final int[] ATTRS_96 = {2130968977, 2130969242};
    public static final int[] ATTRS_97 = {2130969710, 2130969711, 2130969712};
    public static final int[] ATTRS_98 = {16843093, 16843097, 16843173, 2130969340, 2130969577};
    public static final int[] ATTRS_99 = {2130968700, 2130969032, 2130969200, 2130969201, 2130969206, 2130969207, 2130969211, 2130969212, 2130969213, 2130969225, 2130969226, 2130969227, 2130969237, 2130969397};
    public static final int[] ATTRS_100 = {2130969146, 2130969209, 2130969399, 2130969480, 2130969486};
    /**
     * ATTRS_101 has 35 entries. Index 34 reads 2130969835, the last and largest, and places 28 and
     * 29 hold the two ids that no constant names.
     */
    public static final int[] ATTRS_101 = {16842931, 16842964, 16842973, 16843039, 2130968732, 2130969004, 2130969005, 2130969023, 2130969032, 2130969146, 2130969201, 2130969203, 2130969205, 2130969206, 2130969207, 2130969208, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969224, 2130969227, 2130969228, 2130969397, 2130969577, 2130969585, 2130969653, 2130969654, 2130969655, 2130969656, 2130969835};
    public static final int[] ATTRS_102 = {2130968832, 2130969709};
    public static final int[] ATTRS_103 = {2130968682, 2130969009, 2130969010, 2130969011, 2130969315, 2130969386, 2130969393, 2130969457, 2130969465, 2130969476, 2130969553, 2130969625, 2130969626, 2130969627, 2130969628, 2130969629, 2130969836, 2130969837, 2130969838};
    public static final int[] ATTRS_104 = {16843126, 16843465, 2130969477};
    public static final int[] ATTRS_105 = {2130969638};
    public static final int[] ATTRS_106 = {16842972, 16843551, 2130969283, 2130969452, 2130969877};
    public static final int[] ATTRS_107 = {2130969372};
    public static final int[] ATTRS_108 = {2130969403, 2130969869};
    public static final int[] ATTRS_109 = {2130969479, 2130969485};
    public static final int[] ATTRS_110 = {16842948, 16842987, 16842993, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969243, 2130969551, 2130969620, 2130969631};
    public static final int[] ATTRS_111 = {2130969195};
    public static final int[] ATTRS_112 = {2130968722};
    public static final int[] ATTRS_113 = {16842970, 16843039, 16843296, 16843364, 2130968837, 2130968911, 2130968978, 2130969142, 2130969176, 2130969240, 2130969527, 2130969528, 2130969567, 2130969568, 2130969657, 2130969666, 2130969878};
    /**
     * Ten ids from 2130968939 to 2130968949, with 2130968944 left out. Index 9 therefore reads
     * 2130968949, not 2130968948.
     */
    public static final int[] ATTRS_114 = {2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949};
    public static final int[] ATTRS_115 = {2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130969577, 2130969585, 2130969650, 2130969651};
    public static final int[] ATTRS_116 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969144, 2130969145, 2130969235, 2130969236, 2130969780, 2130969781, 2130969785, 2130969786, 2130969787, 2130969791, 2130969792, 2130969793, 2130969797, 2130969841, 2130969842, 2130969843, 2130969848};
    public static final int[] ATTRS_117 = {2130969617, 2130969618, 2130969619};
    /**
     * Here the final two places, 8 and 9, are 2130969577 and 2130969585, the pair that has no
     * constant in ATTRS_74 and ATTRS_101.
     */
    public static final int[] ATTRS_118 = {16843039, 2130968612, 2130968672, 2130968697, 2130968700, 2130968701, 2130969032, 2130969387, 2130969577, 2130969585};
    public static final int[] ATTRS_119 = {16842930, 16843126, 16843131, 16843362, 2130969513};
    public static final int[] ATTRS_120 = {16842960, 2130968918};
    /**
     * Same contents as ATTRS_8, kept as a separate array object.
     */
    public static final int[] ATTRS_121 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] ATTRS_122 = {16843161};
    public static final int[] ATTRS_123 = {2130968979};
    public static final int[] ATTRS_124 = {16843044, 16843045, 16843074, 2130969595, 2130969624, 2130969669, 2130969670, 2130969672, 2130969788, 2130969789, 2130969790, 2130969840, 2130969850, 2130969851};
    public static final int[] ATTRS_125 = {2130969866};
    public static final int[] ATTRS_126 = {16842754, 16842994, 16843087};
    public static final int[] ATTRS_127 = {2130969673, 2130969675, 2130969677, 2130969678, 2130969679, 2130969680, 2130969681, 2130969682, 2130969683, 2130969684, 2130969685, 2130969686, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693, 2130969694, 2130969695, 2130969696, 2130969697, 2130969698, 2130969702, 2130969705, 2130969707, 2130969708};
    /**
     * ATTRS_128 places 0 to 11 are small ids, running from 16842901 up to 16844165; places 12 to
     * 15 are the four ids near two billion.
     */
    public static final int[] ATTRS_128 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969126, 2130969135, 2130969713, 2130969768};
    public static final int[] ATTRS_129 = {2130969763};
    /**
     * ATTRS_130 runs from 16842766 at index 0 to 2130969665 at index 66. Places 57 and 58 are
     * 2130969577 and 2130969585, and no constant names them.
     */
    public static final int[] ATTRS_130 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968737, 2130968738, 2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746, 2130968747, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130969040, 2130969041, 2130969042, 2130969043, 2130969044, 2130969045, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969056, 2130969057, 2130969060, 2130969148, 2130969149, 2130969150, 2130969151, 2130969158, 2130969159, 2130969160, 2130969161, 2130969490, 2130969491, 2130969492, 2130969493, 2130969494, 2130969503, 2130969504, 2130969505, 2130969515, 2130969516, 2130969517, 2130969577, 2130969585, 2130969633, 2130969634, 2130969635, 2130969636, 2130969637, 2130969663, 2130969664, 2130969665};
    public static final int[] ATTRS_131 = {16842804, 2130969046, 2130969047};
    public static final int[] ATTRS_132 = {16842927, 16843072, 2130968756, 2130968845, 2130968846, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130969334, 2130969336, 2130969388, 2130969397, 2130969459, 2130969460, 2130969513, 2130969658, 2130969660, 2130969661, 2130969801, 2130969805, 2130969806, 2130969807, 2130969808, 2130969809, 2130969810, 2130969812, 2130969813};
    public static final int[] ATTRS_133 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968700};
    public static final int[] ATTRS_134 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969852};
    public static final int[] ATTRS_135 = {16842960, 2130968689, 2130968914, 2130968915, 2130969027, 2130969242, 2130969449, 2130969495, 2130969632, 2130969853, 2130969855};
    public static final int[] ATTRS_136 = {2130968918, 2130969544, 2130969545, 2130969546, 2130969547};
    public static final int[] ATTRS_137 = {16842752, 16842970, 2130969481, 2130969484, 2130969778};
    public static final int[] ATTRS_138 = {16842964, 2130968700, 2130968701};
    public static final int[] ATTRS_139 = {16842948};
    /**
     * ATTRS_140 is {16842960, 16842994, 16842995}, the last set declared. Its first id is also
     * index 0 of ATTRS_120 and ATTRS_135.
     */
    public static final int[] ATTRS_140 = {16842960, 16842994, 16842995};
}
