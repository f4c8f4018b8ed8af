/*
 * Mutable holder for one balance. The numeric constructors chain, each adding one field (value,
 * units, fractional, colour), and leave type at 0. The text constructor sets type 1, and the label
 * constructor sets only the name. Delta arrays are fixed at 7 periods and written in place, and
 * identity is the id alone.
 */
package model;

/**
 * A balance row: a number or a text with its units and look, and the increases (deltaPlus) and
 * decreases (deltaMinus) over the 7 statistics periods.
 */
public class Balance {
    private int id;
    private String balanceId;
    private String name;
    /**
     * A primitive long, so an unset time reads as 0, unlike the nullable times in Account2.
     */
    private long updateTime;
    private int status;
    private int type;
    private double valueDouble;
    private String valueString;
    /**
     * Units start as an empty string; Balance(value, null) stores null.
     */
    private String units = "";
    private int unitsOrientation;
    private String format;
    /**
     * Numbers count as fractional unless a constructor or setter says otherwise.
     */
    private boolean fractional = true;
    private int color;
    /**
     * Final arrays of 7: a period outside 0 to 6 throws ArrayIndexOutOfBoundsException in the
     * delta getters and setters.
     */
    private final double[] deltaMinus = new double[7];
    private final double[] deltaPlus = new double[7];

    public Balance() {
    }

    public Balance(double value) {
        this.valueDouble = value;
    }

    public Balance(double value, String units) {
        this(value);
        this.units = units;
    }

    public Balance(double value, String units, boolean fractional) {
        this(value, units);
        this.fractional = fractional;
    }

    public Balance(double value, String units, boolean fractional, int color) {
        this(value, units, fractional);
        this.color = color;
    }

    /** A text balance (type 1). */
    public Balance(String text, int color) {
        // Units stay empty and fractional stays true; only type, text and colour are set.
        this.type = 1;
        this.valueString = text;
        this.color = color;
    }

    /** An entry that only shows a label, such as "don't use". */
    public Balance(String label) {
        // Only the name is set, so the value is 0, the type 0 and the units empty.
        this.name = label;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    /** The provider's key of the balance (column balance_id). */
    public String getBalanceId() { return balanceId; }
    public void setBalanceId(String balanceId) { this.balanceId = balanceId; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

    public double getValueDouble() { return valueDouble; }
    public void setValueDouble(double valueDouble) { this.valueDouble = valueDouble; }

    public String getValueString() { return valueString; }
    public void setValueString(String valueString) { this.valueString = valueString; }

    public String getUnits() { return units; }
    public void setUnits(String units) { this.units = units; }

    public int getUnitsOrientation() { return unitsOrientation; }
    public void setUnitsOrientation(int unitsOrientation) { this.unitsOrientation = unitsOrientation; }

    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }

    public boolean isFractional() { return fractional; }
    public void setFractional(boolean fractional) { this.fractional = fractional; }

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }

    /** Decrease over period (0 = last change ... 6 = all time). */
    public double getDeltaMinus(int period) { return deltaMinus[period]; }
    public void setDeltaMinus(int period, double value) { deltaMinus[period] = value; }

    /** Increase over period (0 = last change ... 6 = all time). */
    public double getDeltaPlus(int period) { return deltaPlus[period]; }
    public void setDeltaPlus(int period, double value) { deltaPlus[period] = value; }

    @Override
    public boolean equals(Object o) {
        // Compares ids only, for subclasses too: new Balance(1.0) and new Balance(2.0) are equal
        // while both have id 0, so unsaved balances collapse into one entry of a HashSet.
        return o instanceof Balance && ((Balance) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, which matches equals.
        return id;
    }
}
