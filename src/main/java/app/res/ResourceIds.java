/*
 * Holds plain int tables for attribute lookups: arrays of attribute ID values, and single int
 * positions into those arrays. No logic runs here. Other code reads one array and one index field
 * and takes array[index] to reach a single attribute's slot. Every field is public, static and not
 * final, so all readers share one copy, and any assignment made at run time is seen by each later
 * lookup. An index means something only with the array it was counted against, because the same ID
 * value sits at different positions in different arrays.
 */
package app.res;

/**
 * <h1>ResourceIds</h1>
 * Class that holds styleable attribute ID arrays and the attribute indices into them.
 */
public abstract class ResourceIds {

	/**
	 * Each attrId field is a zero-based position into one of the ID arrays declared below. Reading
	 * array[attrIdX] with a value at or past that array's length throws
	 * ArrayIndexOutOfBoundsException. Nothing in this class records which array a given index
	 * belongs to. If an array's order or length changes, every index counted against it has to be
	 * rechecked by hand.
	 */
	public static int attrIdA = 10;
	public static int attrIdA0 = 1;
	/**
	 * Fields with no initializer, like this one and attrIdA2, hold Java's default int value of 0,
	 * so they address the first entry of whatever array they are used with. Reading one gives 0,
	 * never an error.
	 */
	public static int attrIdA1;
	public static int attrIdA2;
	public static int attrIdA3 = 6;
	public static int attrIdA4 = 2;
	public static int attrIdA6 = 5;
	public static int attrIdA7 = 12;
	/**
	 * The fields ending in 8 carry the largest positions here, running from attrIda8 = 38 up to
	 * attrIdI8 = 74. Of the arrays below, only attrIdsN7, with 75 entries, is long enough for
	 * index 74. Any array of 74 or fewer entries would throw on it.
	 */
	public static int attrIdA8 = 66;
	public static int attrIdB = 11;
	public static int attrIdB0 = 3;
	public static int attrIdB1 = 2;
	public static int attrIdB2 = 1;
	public static int attrIdB3 = 7;
	public static int attrIdB4 = 3;
	public static int attrIdB5;
	public static int attrIdB6 = 6;
	public static int attrIdB7 = 13;
	public static int attrIdB8 = 67;
	public static int attrIdC = 12;
	public static int attrIdC0 = 4;
	public static int attrIdC1 = 3;
	public static int attrIdC2 = 2;
	public static int attrIdC3 = 8;
	public static int attrIdC4 = 4;
	/**
	 * Equal values across fields are normal here: attrIdC5, attrIdZ and attrIdc all hold 1, and
	 * each names the second slot of whatever array it is used with. A shared value does not mean
	 * the fields point at the same attribute.
	 */
	public static int attrIdC5 = 1;
	public static int attrIdC6 = 7;
	public static int attrIdC7 = 14;
	public static int attrIdC8 = 68;
	public static int attrIdD = 13;
	public static int attrIdD0 = 5;
	public static int attrIdD1 = 4;
	public static int attrIdD2 = 3;
	public static int attrIdD3 = 9;
	public static int attrIdD5 = 2;
	public static int attrIdD6 = 8;
	public static int attrIdD7 = 15;
	public static int attrIdD8 = 69;
	public static int attrIdE = 14;
	public static int attrIdE0 = 6;
	public static int attrIdE1 = 5;
	public static int attrIdE2 = 4;
	public static int attrIdE4;
	public static int attrIdE5 = 3;
	public static int attrIdE6 = 9;
	public static int attrIdE7 = 16;
	public static int attrIdE8 = 70;
	public static int attrIdF = 15;
	public static int attrIdF0 = 7;
	public static int attrIdF1 = 6;
	public static int attrIdF2 = 5;
	public static int attrIdF3;
	public static int attrIdF4 = 1;
	public static int attrIdF5 = 4;
	public static int attrIdF7 = 17;
	public static int attrIdF8 = 71;
	public static int attrIdG = 16;
	public static int attrIdG0 = 8;
	public static int attrIdG2 = 6;
	public static int attrIdG3 = 1;
	public static int attrIdG4 = 2;
	public static int attrIdG5 = 5;
	public static int attrIdG6;
	public static int attrIdG7 = 18;
	public static int attrIdG8 = 72;
	public static int attrIdH = 17;
	public static int attrIdH0 = 9;
	public static int attrIdH1;
	public static int attrIdH2 = 7;
	public static int attrIdH3 = 2;
	public static int attrIdH5 = 6;
	public static int attrIdH7 = 19;
	public static int attrIdH8 = 73;
	public static int attrIdI = 18;
	public static int attrIdI0 = 10;
	public static int attrIdI1 = 1;
	public static int attrIdI2 = 8;
	public static int attrIdI3 = 3;
	public static int attrIdI5 = 7;
	public static int attrIdI7 = 20;
	public static int attrIdI8 = 74;
	public static int attrIdJ = 19;
	public static int attrIdJ0 = 11;
	public static int attrIdJ2 = 9;
	public static int attrIdJ3 = 4;
	public static int attrIdJ4;
	public static int attrIdJ5 = 8;
	public static int attrIdJ7 = 21;
	public static int attrIdK = 20;
	public static int attrIdK0 = 12;
	public static int attrIdK1;
	public static int attrIdK2 = 10;
	public static int attrIdK3 = 5;
	public static int attrIdK4 = 1;
	public static int attrIdK5 = 9;
	public static int attrIdK6;
	public static int attrIdK7 = 22;
	/**
	 * attrIdK8, attrIdL8 and attrIdM8 are 0, 1 and 2, far below the other 8-suffixed fields. A
	 * shared suffix therefore does not mean a shared range, and each index must be checked against
	 * its own array's length.
	 */
	public static int attrIdK8;
	public static int attrIdL = 21;
	public static int attrIdL0 = 13;
	public static int attrIdL1 = 1;
	public static int attrIdL2 = 11;
	public static int attrIdL3 = 6;
	public static int attrIdL4 = 2;
	public static int attrIdL5 = 10;
	public static int attrIdL6 = 1;
	public static int attrIdL7 = 23;
	public static int attrIdL8 = 1;
	public static int attrIdM = 22;
	public static int attrIdM0 = 14;
	public static int attrIdM1 = 2;
	public static int attrIdM2 = 12;
	public static int attrIdM3 = 7;
	public static int attrIdM4 = 3;
	public static int attrIdM5 = 11;
	public static int attrIdM6 = 2;
	public static int attrIdM7 = 24;
	public static int attrIdM8 = 2;
	public static int attrIdN = 23;
	public static int attrIdN0 = 15;
	public static int attrIdN1 = 3;
	public static int attrIdN2 = 13;
	public static int attrIdN3 = 11;
	public static int attrIdN4 = 4;
	public static int attrIdN5 = 12;
	public static int attrIdN6 = 3;
	public static int attrIdN7 = 25;
	public static int attrIdO = 24;
	public static int attrIdO0 = 16;
	public static int attrIdO1 = 4;
	public static int attrIdO2 = 14;
	public static int attrIdO3 = 12;
	public static int attrIdO5 = 13;
	public static int attrIdO6 = 4;
	public static int attrIdO7 = 26;
	public static int attrIdP = 25;
	public static int attrIdP0 = 17;
	public static int attrIdP1 = 5;
	public static int attrIdP2 = 15;
	public static int attrIdP4;
	public static int attrIdP5 = 14;
	public static int attrIdP6 = 5;
	public static int attrIdP7 = 27;
	public static int attrIdQ = 26;
	public static int attrIdQ0 = 18;
	public static int attrIdQ1 = 6;
	public static int attrIdQ2 = 16;
	public static int attrIdQ3;
	public static int attrIdQ4 = 1;
	public static int attrIdQ5 = 17;
	public static int attrIdQ6 = 6;
	public static int attrIdQ7 = 28;
	public static int attrIdR = 27;
	public static int attrIdR0 = 19;
	public static int attrIdR1 = 7;
	public static int attrIdR2 = 17;
	public static int attrIdR3 = 1;
	public static int attrIdR4 = 2;
	public static int attrIdR6 = 7;
	public static int attrIdR7 = 29;
	public static int attrIdS0 = 20;
	public static int attrIdS1 = 8;
	public static int attrIdS2 = 18;
	public static int attrIdS3 = 2;
	public static int attrIdS4 = 3;
	public static int attrIdS6 = 8;
	public static int attrIdS7 = 30;
	public static int attrIdT0 = 21;
	public static int attrIdT1 = 9;
	public static int attrIdT2 = 19;
	public static int attrIdT3 = 3;
	public static int attrIdT4 = 4;
	public static int attrIdT5;
	public static int attrIdT6 = 9;
	public static int attrIdT7 = 31;
	public static int attrIdU0 = 22;
	public static int attrIdU1 = 10;
	public static int attrIdU2 = 21;
	public static int attrIdU3 = 4;
	public static int attrIdU4 = 5;
	public static int attrIdU6 = 10;
	public static int attrIdU7 = 32;
	public static int attrIdV;
	public static int attrIdV0 = 23;
	public static int attrIdV1 = 11;
	public static int attrIdV2 = 22;
	public static int attrIdV3 = 6;
	public static int attrIdV4 = 6;
	public static int attrIdV6 = 11;
	public static int attrIdV7 = 33;
	/**
	 * The single-letter upper-case fields climb one by one from attrIdA = 10 to attrIdR = 27. From
	 * here on, attrIdV, attrIdW, attrIdY and attrIdZ drop back to 0, 2, 0 and 1. Neighbouring
	 * names do not imply neighbouring positions.
	 */
	public static int attrIdW = 2;
	public static int attrIdW0 = 24;
	public static int attrIdW1 = 12;
	public static int attrIdW2 = 23;
	public static int attrIdW3 = 7;
	public static int attrIdW4 = 7;
	public static int attrIdW6 = 12;
	public static int attrIdW7 = 34;
	public static int attrIdX0 = 25;
	public static int attrIdX1 = 15;
	public static int attrIdX3 = 8;
	public static int attrIdX4 = 8;
	public static int attrIdX5;
	public static int attrIdX6 = 13;
	public static int attrIdX7 = 35;
	public static int attrIdY;
	public static int attrIdY0 = 26;
	public static int attrIdY1 = 16;
	public static int attrIdY2;
	public static int attrIdY3 = 9;
	public static int attrIdY4 = 9;
	public static int attrIdY6 = 14;
	public static int attrIdY7 = 36;
	public static int attrIdZ = 1;
	public static int attrIdZ0 = 27;
	public static int attrIdZ2 = 1;
	public static int attrIdZ3 = 10;
	public static int attrIdZ4 = 10;
	public static int attrIdZ6 = 15;
	public static int attrIdZ7 = 37;
	/**
	 * The lower-case 0-suffixed fields start at attrIda0 = 2 and step up by one through attrIdq0 =
	 * 18. attrIdx0 and attrIdz0 have no initializer and read as 0.
	 */
	public static int attrIda0 = 2;
	public static int attrIda1 = 28;
	public static int attrIda2;
	public static int attrIda3 = 2;
	public static int attrIda5 = 11;
	public static int attrIda7 = 16;
	public static int attrIda8 = 38;
	public static int attrIdb;
	public static int attrIdb0 = 3;
	public static int attrIdb1 = 29;
	public static int attrIdb3 = 3;
	public static int attrIdb6;
	public static int attrIdb7 = 17;
	public static int attrIdb8 = 39;
	public static int attrIdc = 1;
	public static int attrIdc0 = 4;
	public static int attrIdc1 = 30;
	public static int attrIdc3 = 4;
	public static int attrIdc4;
	public static int attrIdc5;
	public static int attrIdc6 = 1;
	public static int attrIdc7 = 18;
	public static int attrIdc8 = 40;
	public static int attrIdd = 2;
	public static int attrIdd0 = 5;
	public static int attrIdd1 = 31;
	public static int attrIdd3 = 5;
	public static int attrIdd4 = 1;
	public static int attrIdd5 = 1;
	public static int attrIdd6 = 2;
	public static int attrIdd7 = 19;
	public static int attrIdd8 = 41;
	public static int attrIde = 3;
	public static int attrIde0 = 6;
	public static int attrIde1 = 32;
	public static int attrIde2;
	public static int attrIde4 = 2;
	public static int attrIde5 = 2;
	public static int attrIde6 = 3;
	public static int attrIde7 = 20;
	public static int attrIde8 = 42;
	public static int attrIdf = 4;
	public static int attrIdf0 = 7;
	public static int attrIdf1 = 33;
	public static int attrIdf2 = 1;
	public static int attrIdf3;
	public static int attrIdf4 = 3;
	public static int attrIdf5 = 3;
	public static int attrIdf6 = 4;
	public static int attrIdf7 = 21;
	public static int attrIdf8 = 43;
	public static int attrIdg = 5;
	public static int attrIdg0 = 8;
	public static int attrIdg1 = 34;
	public static int attrIdg2 = 2;
	public static int attrIdg3 = 2;
	public static int attrIdg5 = 4;
	public static int attrIdg6 = 5;
	public static int attrIdg7 = 22;
	public static int attrIdg8 = 44;
	public static int attrIdh = 6;
	public static int attrIdh0 = 9;
	public static int attrIdh1 = 35;
	public static int attrIdh3 = 4;
	public static int attrIdh4;
	public static int attrIdh5 = 5;
	public static int attrIdh6 = 6;
	public static int attrIdh7 = 23;
	public static int attrIdh8 = 45;
	public static int attrIdi = 7;
	public static int attrIdi0 = 10;
	public static int attrIdi1 = 36;
	public static int attrIdi3 = 7;
	public static int attrIdi4 = 1;
	public static int attrIdi5 = 6;
	public static int attrIdi6 = 7;
	public static int attrIdi7 = 24;
	public static int attrIdi8 = 46;
	public static int attrIdj = 8;
	public static int attrIdj0 = 11;
	public static int attrIdj1 = 37;
	public static int attrIdj5 = 7;
	public static int attrIdj6 = 8;
	public static int attrIdj7 = 25;
	public static int attrIdj8 = 47;
	public static int attrIdk0 = 12;
	/**
	 * attrIdk1 is 39 while attrIdj1 is 37, so this 1-suffixed run skips 38. Positions are taken as
	 * written, not by stepping from one name to the next.
	 */
	public static int attrIdk1 = 39;
	public static int attrIdk3 = 1;
	public static int attrIdk4;
	public static int attrIdk5 = 8;
	public static int attrIdk6 = 9;
	public static int attrIdk7 = 26;
	public static int attrIdk8 = 48;
	public static int attrIdl0 = 13;
	public static int attrIdl1 = 40;
	public static int attrIdl2;
	public static int attrIdl3 = 2;
	public static int attrIdl4 = 1;
	public static int attrIdl5 = 9;
	public static int attrIdl8 = 49;
	public static int attrIdm;
	public static int attrIdm0 = 14;
	public static int attrIdm1 = 41;
	public static int attrIdm2 = 1;
	public static int attrIdm3 = 3;
	public static int attrIdm5 = 10;
	/**
	 * The lower-case 7-suffixed fields split into two runs. attrIda7 to attrIdk7 hold 16 to 26.
	 * attrIdm7 and attrIdo7 read as 0, and attrIdp7 to attrIdz7 hold 1 to 11.
	 */
	public static int attrIdm7;
	public static int attrIdm8 = 50;
	public static int attrIdn = 1;
	public static int attrIdn0 = 15;
	public static int attrIdn2 = 2;
	public static int attrIdn3 = 4;
	public static int attrIdn4;
	public static int attrIdn5 = 11;
	public static int attrIdn6 = 2;
	public static int attrIdn8 = 51;
	public static int attrIdo = 2;
	public static int attrIdo0 = 16;
	public static int attrIdo2 = 3;
	public static int attrIdo3 = 5;
	public static int attrIdo4 = 1;
	public static int attrIdo5 = 12;
	public static int attrIdo6 = 3;
	public static int attrIdo7;
	public static int attrIdo8 = 52;
	public static int attrIdp0 = 17;
	public static int attrIdp2 = 4;
	public static int attrIdp3 = 7;
	public static int attrIdp5 = 13;
	public static int attrIdp6 = 4;
	public static int attrIdp7 = 1;
	public static int attrIdp8 = 53;
	public static int attrIdq;
	public static int attrIdq0 = 18;
	public static int attrIdq1;
	public static int attrIdq3 = 8;
	public static int attrIdq4;
	public static int attrIdq5 = 14;
	public static int attrIdq6 = 5;
	public static int attrIdq7 = 2;
	public static int attrIdq8 = 54;
	public static int attrIdr = 1;
	public static int attrIdr0 = 19;
	public static int attrIdr1 = 1;
	public static int attrIdr3 = 9;
	public static int attrIdr4 = 1;
	public static int attrIdr5 = 15;
	public static int attrIdr6 = 6;
	public static int attrIdr7 = 3;
	public static int attrIdr8 = 55;
	public static int attrIds = 2;
	public static int attrIds0 = 20;
	public static int attrIds2;
	public static int attrIds3 = 10;
	public static int attrIds4 = 2;
	public static int attrIds5 = 16;
	public static int attrIds7 = 4;
	public static int attrIds8 = 56;
	public static int attrIdt = 3;
	public static int attrIdt0 = 21;
	public static int attrIdt1;
	public static int attrIdt2 = 1;
	public static int attrIdt4 = 3;
	public static int attrIdt5 = 17;
	public static int attrIdt7 = 5;
	public static int attrIdt8 = 57;
	public static int attrIdu = 4;
	public static int attrIdu0 = 22;
	public static int attrIdu1 = 1;
	public static int attrIdu2 = 2;
	public static int attrIdu3;
	public static int attrIdu4 = 4;
	public static int attrIdu5 = 18;
	public static int attrIdu7 = 6;
	public static int attrIdu8 = 58;
	public static int attrIdv = 5;
	public static int attrIdv0 = 24;
	public static int attrIdv1 = 2;
	public static int attrIdv2 = 3;
	public static int attrIdv3 = 1;
	public static int attrIdv4 = 5;
	public static int attrIdv5 = 19;
	public static int attrIdv6;
	public static int attrIdv7 = 7;
	public static int attrIdv8 = 59;
	public static int attrIdw = 6;
	public static int attrIdw2 = 4;
	public static int attrIdw3 = 2;
	public static int attrIdw4 = 6;
	public static int attrIdw5 = 20;
	public static int attrIdw6 = 1;
	public static int attrIdw7 = 8;
	public static int attrIdw8 = 60;
	public static int attrIdx = 7;
	public static int attrIdx0;
	public static int attrIdx2 = 5;
	public static int attrIdx3 = 3;
	public static int attrIdx5 = 21;
	public static int attrIdx6 = 2;
	public static int attrIdx7 = 9;
	public static int attrIdx8 = 61;
	public static int attrIdy = 8;
	public static int attrIdy2 = 6;
	public static int attrIdy3 = 4;
	public static int attrIdy4;
	public static int attrIdy5 = 22;
	public static int attrIdy6 = 3;
	public static int attrIdy7 = 10;
	public static int attrIdy8 = 62;
	public static int attrIdz = 9;
	public static int attrIdz0;
	public static int attrIdz3 = 5;
	public static int attrIdz4 = 1;
	public static int attrIdz5 = 23;
	public static int attrIdz6 = 4;
	public static int attrIdz7 = 11;
	/**
	 * attrIdz8 = 65 directly follows attrIdy8 = 62, and no field in this class holds 63 or 64.
	 */
	public static int attrIdz8 = 65;
	
	/**
	 * attrIdsA has 9 entries, so indices 0 to 8 are in range, and its values ascend from smallest
	 * to largest. Inserting a new ID into any of these arrays moves every later entry up one
	 * position. Each index field counted against that array at or beyond the insertion point would
	 * then address a different attribute.
	 */
	public static int[] attrIdsA = { 16842964, 16843919, 16844096, 2130969062, 2130969095, 2130969420, 2130969421, 2130969422, 2130969815 };
	/**
	 * Four entries, so only indices 0 to 3 reach a value here. Index 4 or above throws.
	 */
	public static int[] attrIdsK = { 2130969806, 2130969807, 2130969811, 2130969812 };
	/**
	 * Three entries; the valid positions are 0, 1 and 2.
	 */
	public static int[] attrIdsL = { 2130969415, 2130969416, 2130969417 };
	/**
	 * Twenty-eight entries, indices 0 to 27. Most values form a nearly consecutive block from
	 * 2130968675 to 2130968692, where 2130968681 is absent. Because of that gap, position and
	 * value do not advance together.
	 */
	public static int[] attrIdsP = { 2130968653, 2130968665, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130969246, 2130969247, 2130969334, 2130969513, 2130969518, 2130969602, 2130969604, 2130970081, 2130970082 };
	public static int[] attrIdsS = { 16843065, 2130969231, 2130969272, 2130969275, 2130969280, 2130969529, 2130969746, 2130969748, 2130970041, 2130970044, 2130970061, 2130970091, 2130970097, 2130970099, 2130970100, 2130970101 };
	/**
	 * The value 2130969062 sits at index 3 in attrIdsA, index 2 here and index 1 in attrIdsZ1. An
	 * index worked out for one array therefore cannot be reused with another, even when both hold
	 * the same ID.
	 */
	public static int[] attrIdsT = { 2130968622, 2130968673, 2130969062, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969235, 2130969524, 2130969594, 2130969618, 2130969620, 2130969621, 2130969693 };
	/**
	 * Five entries; 2130969721 and 2130969732 occupy indices 3 and 4.
	 */
	public static int[] attrIdsU = { 16843072, 2130968917, 2130969295, 2130969721, 2130969732 };
	/**
	 * Twenty-five entries, indices 0 to 24. attrIdsM6 begins with the same five values, but the
	 * two arrays part at index 5: 2130968700 here, 2130968962 there. An index of 5 or more
	 * therefore lands on different IDs in the two arrays.
	 */
	public static int[] attrIdsX = { 16843039, 16843040, 16843840, 2130968673, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968706, 2130968707, 2130968708, 2130968709, 2130969205, 2130969450, 2130969451, 2130969452, 2130969618, 2130969620, 2130969621, 2130969625, 2130969721, 2130969732, 2130969745 };
	public static int[] attrIdsW0 = { 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772 };
	/**
	 * Forty-two entries, indices 0 to 41. The first seven values are the small ones, and
	 * everything from index 7 on is in the larger range, still ascending.
	 */
	public static int[] attrIdsY0 = { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968783, 2130968784, 2130968788, 2130968789, 2130968792, 2130968793, 2130968794, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968807, 2130968808, 2130968809, 2130968811, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130968832, 2130968833, 2130969081, 2130969232, 2130969251, 2130969257, 2130969695, 2130969721, 2130969732, 2130969754, 2130969959, 2130969976 };
	public static int[] attrIdsN1 = { 2130968782, 2130968803, 2130968804, 2130968805, 2130969718, 2130969767, 2130969769 };
	public static int[] attrIdsO1 = { 2130969271, 2130969274, 2130969276, 2130969278, 2130969279 };
	public static int[] attrIdsP1 = { 2130968823, 2130968826 };
	public static int[] attrIdsS1 = { 2130968824, 2130969485, 2130969719 };
	/**
	 * Thirty-three entries, indices 0 to 32. The values from 2130969106 to 2130969116 are
	 * consecutive, so within that run, index 7 maps to 2130969106 and index 17 to 2130969116.
	 */
	public static int[] attrIdsW1 = { 2130968839, 2130968840, 2130968841, 2130968842, 2130968843, 2130968844, 2130968958, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969128, 2130969199, 2130969517, 2130969702, 2130969704, 2130969816, 2130969828, 2130969830, 2130970011, 2130970013, 2130970014, 2130970021, 2130970022, 2130970025, 2130970028 };
	public static int[] attrIdsX1 = { 2130969345, 2130969346 };
	/**
	 * All three values here also appear in attrIdsX, at indices 3, 18 and 21. Here they are at 0,
	 * 1 and 2.
	 */
	public static int[] attrIdsY1 = { 2130968673, 2130969618, 2130969625 };
	public static int[] attrIdsZ1 = { 2130968838, 2130969062, 2130969118, 2130969119, 2130969232, 2130969754, 2130969759 };
	/**
	 * Two entries. The first one is the only value stored in attrIdsZ1b.
	 */
	public static int[] attrIdsG1 = { 2130968697, 2130968698 };
	public static int[] attrIdsJ1 = { 16842766, 2130968673, 2130968674, 2130968714, 2130969062, 2130969081, 2130969136, 2130969137, 2130969232, 2130969248, 2130969515, 2130969668, 2130969695, 2130969721, 2130969732, 2130969754, 2130970076 };
	/**
	 * A single entry, so 0 is the only index that works. A field reading 0, such as attrIdA1,
	 * fits; any field holding 1 or more throws here.
	 */
	public static int[] attrIdsZ1b = { 2130968697 };
	public static int[] attrIdsB2 = { 2130968673, 2130969448, 2130969450, 2130969451, 2130969452 };
	public static int[] attrIdsC2 = { 2130969243, 2130969425 };
	/**
	 * Three entries; the two smaller values come first, at indices 0 and 1.
	 */
	public static int[] attrIdsD2 = { 16843017, 16843264, 2130969201 };
	public static int[] attrIdsH2 = { 2130969448, 2130969450, 2130969451, 2130969452, 2130969618, 2130969620, 2130969621, 2130969623, 2130969625 };
	public static int[] attrIdsI2 = { 2130969270, 2130969277, 2130970057, 2130970059, 2130970060 };
	public static int[] attrIdsJ2 = { 2130968925, 2130968926, 2130968941, 2130969275, 2130969279 };
	public static int[] attrIdsK2 = { 2130968666, 2130968667, 2130968668, 2130968669, 2130968673 };
	public static int[] attrIdsQ2 = { 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459 };
	public static int[] attrIdsR2 = { 16843296, 16843916, 2130969052, 2130969762, 2130969763, 2130969764, 2130969765 };
	/**
	 * Twenty-four entries, indices 0 to 23. The four consecutive values 16843191 to 16843194 also
	 * open attrIdsT3, where they sit at indices 0 to 3 instead of 2 to 5.
	 */
	public static int[] attrIdsZ2 = { 16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968673, 2130968674, 2130968968, 2130969062, 2130969249, 2130969252, 2130969254, 2130969255, 2130969258, 2130969259, 2130969612, 2130969695, 2130969721, 2130969732, 2130969819, 2130969820, 2130970027 };
	public static int[] attrIdsX2b = { 16842766, 16843027, 2130968747, 2130969283, 2130969721, 2130969732 };
	/**
	 * Eight entries. The first two values match the first two of attrIdsX2b, but the remaining six
	 * differ in both value and position.
	 */
	public static int[] attrIdsE3b = { 16842766, 16843027, 2130968781, 2130969283, 2130969718, 2130969721, 2130969732, 2130969769 };
	public static int[] attrIdsJ3 = { 16843277, 2130968673, 2130968996, 2130968997, 2130968998, 2130968999, 2130969601, 2130969680, 2130970114, 2130970115, 2130970116 };
	public static int[] attrIdsT3 = { 16843191, 16843192, 16843193, 16843194, 2130969292, 2130969306, 2130969307, 2130969314, 2130969315, 2130969320 };
	public static int[] attrIdsE3 = { 16843237, 2130968756, 2130968783, 2130968785, 2130968786, 2130968787, 2130968788, 2130969695, 2130969721, 2130969732, 2130969808, 2130969819, 2130969820 };
	public static int[] attrIdsP3 = { 16843015, 2130968739, 2130968741, 2130968743, 2130968744, 2130968750, 2130968773, 2130968790, 2130969084, 2130969091, 2130970078 };
	public static int[] attrIdsA4 = { 2130969809, 2130969810 };
	public static int[] attrIdsB4 = { 2130969024, 2130969029, 2130969030, 2130969032, 2130969336 };
	public static int[] attrIdsG4 = { 2130968750, 2130970078 };
	/**
	 * Only two entries, 2130969721 and 2130969732. This same pair sits side by side in many other
	 * arrays, for example at indices 3 and 4 in attrIdsU and at 22 and 23 in attrIdsX.
	 */
	public static int[] attrIdsJ4 = { 2130969721, 2130969732 };
	public static int[] attrIdsM4 = { 2130968995, 2130969818 };
	public static int[] attrIdsP4 = { 2130969986, 2130969987, 2130969988, 2130969989, 2130970046, 2130970047, 2130970048 };
	/**
	 * Five entries. attrIdsD4 shares the values 16844159 and 2130969424, but at indices 1 and 2
	 * there rather than 2 and 4 here.
	 */
	public static int[] attrIdsX4 = { 16843958, 16844144, 16844159, 2130969197, 2130969424 };
	public static int[] attrIdsD4 = { 16842804, 16844159, 2130969424 };
	public static int[] attrIdsH4 = { 2130968673, 2130968825, 2130969325 };
	public static int[] attrIdsI4 = { 2130969444, 2130969446, 2130969594, 2130969829, 2130970012 };
	/**
	 * Twelve entries, indices 0 to 11. The last value, 2130969721, sits at index 11.
	 */
	public static int[] attrIdsO4 = { 16843093, 16843097, 16843173, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969103, 2130969117, 2130969449, 2130969721 };
	public static int[] attrIdsB5 = { 2130968615, 2130968673, 2130969062, 2130969244, 2130969245, 2130969253, 2130969290, 2130969291, 2130969293, 2130969296, 2130969298, 2130969299, 2130969303, 2130969304, 2130969305, 2130969317, 2130969318, 2130969319, 2130969320, 2130969329, 2130969330, 2130969333, 2130969521, 2130969523 };
	public static int[] attrIdsA5 = { 2130968837, 2130968950, 2130969095, 2130969102, 2130969104, 2130969105, 2130969224, 2130969225, 2130969301, 2130969313, 2130969525, 2130969618, 2130969623, 2130969625, 2130969705, 2130969721, 2130969732, 2130969826 };
	/**
	 * Thirty-eight entries, indices 0 to 37. The run 2130969305 to 2130969312 takes indices 17 to
	 * 24 in unbroken order.
	 */
	public static int[] attrIdsR5 = { 16842931, 16842964, 16842973, 16843039, 2130968717, 2130969029, 2130969030, 2130969050, 2130969062, 2130969078, 2130969224, 2130969291, 2130969294, 2130969297, 2130969298, 2130969299, 2130969300, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969316, 2130969318, 2130969320, 2130969321, 2130969523, 2130969721, 2130969732, 2130969803, 2130969822, 2130969823, 2130969824, 2130969825, 2130970036 };
	/**
	 * A single entry, 2130969485, which is also at index 1 in attrIdsS1. Here it can only be read
	 * at index 0.
	 */
	public static int[] attrIdsS5 = { 2130969485 };
	public static int[] attrIdsU5 = { 2130969530, 2130970080 };
	/**
	 * These single-entry arrays each accept index 0 alone.
	 */
	public static int[] attrIdsV5 = { 2130969284 };
	public static int[] attrIdsW5 = { 2130968705 };
	public static int[] attrIdsY5 = { 16842804, 16843039, 16843087, 16843088, 2130968673, 2130969001, 2130969003, 2130969062, 2130969200, 2130969233, 2130969420, 2130969421, 2130969594, 2130969819, 2130969820, 2130969956, 2130970010 };
	/**
	 * Twenty-nine entries, indices 0 to 28. The seven smaller values come first, then the larger
	 * ones ascend.
	 */
	public static int[] attrIdsZ5 = { 16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968639, 2130968640, 2130968656, 2130968663, 2130968673, 2130968827, 2130968916, 2130969002, 2130969209, 2130969224, 2130969233, 2130969260, 2130969337, 2130969676, 2130969677, 2130969706, 2130969707, 2130969708, 2130969827, 2130969837, 2130970077, 2130970089 };
	/**
	 * Ten entries. The values run 2130968963 to 2130968967 at indices 0 to 4. 2130968968 is
	 * skipped, so index 5 holds 2130968969.
	 */
	public static int[] attrIdsA6 = { 2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973 };
	public static int[] attrIdsL6 = { 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130969721, 2130969732, 2130969819, 2130969820 };
	public static int[] attrIdsM6 = { 16843039, 16843040, 16843840, 2130968673, 2130968699, 2130968962, 2130969721, 2130969732 };
	/**
	 * Forty-one entries, indices 0 to 40. The six smaller values occupy indices 0 to 5.
	 */
	public static int[] attrIdsS6 = { 16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130968774, 2130969222, 2130969223, 2130969328, 2130969331, 2130969531, 2130969983, 2130969984, 2130969985, 2130969990, 2130969991, 2130969992, 2130969996, 2130969997, 2130969998, 2130969999, 2130970000, 2130970004, 2130970005, 2130970006, 2130970007, 2130970041, 2130970042, 2130970043, 2130970045, 2130970049, 2130970050, 2130970051, 2130970052, 2130970053, 2130970054, 2130970055, 2130970056, 2130970058, 2130970060 };
	public static int[] attrIdsT6 = { 2130969772, 2130969773, 2130969774 };
	public static int[] attrIdsU6 = { 16843039, 2130968613, 2130968643, 2130968670, 2130968673, 2130968674, 2130969062, 2130969511, 2130969721, 2130969732 };
	public static int[] attrIdsF6 = { 2130970103 };
	public static int[] attrIdsH6 = { 2130970078 };
	/**
	 * Three entries, all of them in the smaller value range.
	 */
	public static int[] attrIdsI6 = { 16842754, 16842994, 16843087 };
	/**
	 * Twenty-seven entries. Indices 0 to 21 hold 2130969862 to 2130969883, each equal to
	 * 2130969862 plus its index. 2130969884 is absent, so index 22 holds 2130969885 and the offset
	 * rule stops holding from there. 2130969887 is absent too, so index 24 holds 2130969888.
	 */
	public static int[] attrIdsJ6 = { 2130969862, 2130969863, 2130969864, 2130969865, 2130969866, 2130969867, 2130969868, 2130969869, 2130969870, 2130969871, 2130969872, 2130969873, 2130969874, 2130969875, 2130969876, 2130969877, 2130969878, 2130969879, 2130969880, 2130969881, 2130969882, 2130969883, 2130969885, 2130969886, 2130969888, 2130969889, 2130969890 };
	public static int[] attrIdsL7 = { 2130969965 };
	/**
	 * Seventy-five entries, the longest array here, so indices 0 to 74 are valid. It is the only
	 * array that can serve the 66 to 74 positions held by attrIdA8 through attrIdI8.
	 */
	public static int[] attrIdsN7 = { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968732, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968982, 2130968983, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969092, 2130969093, 2130969101, 2130969227, 2130969228, 2130969229, 2130969230, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969629, 2130969630, 2130969631, 2130969632, 2130969633, 2130969644, 2130969645, 2130969646, 2130969664, 2130969665, 2130969666, 2130969721, 2130969732, 2130969796, 2130969797, 2130969798, 2130969799, 2130969800, 2130969801, 2130969802, 2130969834, 2130969835, 2130969836 };
	/**
	 * Three entries, indices 0 to 2, with the smaller value at index 0.
	 */
	public static int[] attrIdsJ8 = { 16842804, 2130969079, 2130969080 };
	/**
	 * Nine entries, indices 0 to 8. The last value, 2130969753, is at index 8.
	 */
	public static int[] attrIdsN8 = { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968673, 2130969753 };
	
}
