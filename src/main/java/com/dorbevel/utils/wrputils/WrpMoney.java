package com.dorbevel.utils.wrputils;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class WrpMoney {
	/**
	 * The currency amount
	 */
	private BigDecimal amount;
	private int scale = 2;
	/**
	 * Used only by divide(WrpMoney); the other divide methods ignore scale and rounding.
	 */
	private int rounding = BigDecimal.ROUND_HALF_DOWN;
	/**
	 * Default constructor; amount is set to null
	 */
	public WrpMoney() {

	}
	public WrpMoney( String val ) throws NumberFormatException {
		String s = val;
		// An empty or null string gives a zero amount, and a single leading $ is removed before
		// parsing.
		if ( s==null || s.length() == 0 ) {
			s = "0";
		}
		Character ch = s.charAt(0);
		if ( ch.charValue() == '$' ) {
			s = s.substring( 1 );
		}
		this.amount = new BigDecimal( s );
	}
	/**
	 * Create a class from the currency instance provided
	 * @param val
	 */
	public WrpMoney( BigDecimal val ) {
		// Copies through the plain string, which yields an equal value with the same scale.
		this.amount = new BigDecimal( val.toPlainString() );
	}
	/**
	 * Throws if either amount is null, and the no-argument constructor leaves it null.
	 */
	public WrpMoney add( WrpMoney amt ) {
		BigDecimal sum = this.amount.add( amt.getAmount() );
		WrpMoney ret = new WrpMoney( sum );
		return ret;
	}
	public WrpMoney add( BigDecimal val ) {
		WrpMoney v = new WrpMoney( val );

		return this.add( v );
	}
	public void incrementBy( WrpMoney amt ){
		BigDecimal sum = this.amount.add( amt.getAmount() );
		this.amount = sum;
	}
	public void incrementBy( BigDecimal val ) {
		BigDecimal v = this.amount.add( val );
		this.amount = v;
	}

	public WrpMoney subtract( WrpMoney amt ) {
		BigDecimal diff = this.amount.subtract( amt.getAmount() );
		WrpMoney ret = new WrpMoney( diff );
		return ret;
	}
	public WrpMoney subtract( BigDecimal val ) {
		WrpMoney v = new WrpMoney( val );

		return this.subtract( v );
	}
	public void decrementBy( WrpMoney amt ) {
		BigDecimal diff = this.amount.subtract( amt.getAmount() );
		this.amount = diff;
	}
	public WrpMoney multiply( WrpMoney amt ) {
		BigDecimal prod = this.amount.multiply( amt.getAmount() );
		WrpMoney ret = new WrpMoney( prod );
		return ret;
	}
	public WrpMoney multiply( BigDecimal amt ) {
		WrpMoney v = new WrpMoney( amt );

		return this.multiply( v );
	}
	public void multiplyBy( WrpMoney amt ) {
		BigDecimal v = this.amount.multiply( amt.getAmount() );
		this.amount = v;
	}
	public void multiplyBy( BigDecimal val ) {
		BigDecimal v = this.amount.multiply( val );
		this.amount = v;
	}
	public WrpMoney divide( WrpMoney amt ) {
		// Sets the result to scale digits, for example 10 / 3 gives 3.33 with the default scale of
		// 2.
		BigDecimal v = this.amount.divide( amt.getAmount(), this.scale, this.rounding );
		WrpMoney ret = new WrpMoney( v );
		return ret;
	}
	public WrpMoney divide( BigDecimal val ){
		// Without a scale this throws ArithmeticException when the quotient does not terminate,
		// for example 1 / 3.
		BigDecimal v = this.amount.divide( val );
		WrpMoney ret = new WrpMoney( v );
		return ret;
	}
	public void divideBy( WrpMoney amt ) {
		BigDecimal v = this.amount.divide( amt.getAmount() );
		this.amount = v;
	}
	public void divideBy( BigDecimal val ) {
		BigDecimal v = this.amount.divide( val );
		this.amount = v;
	}
	public String format() {
		NumberFormat n = NumberFormat.getCurrencyInstance();
		// The amount passes through a double, so very large or very precise values can lose digits
		// when formatted.
		double d = this.amount.doubleValue();
		String ret = n.format( d );
		return ret;
	}
	/**
	 * @return the amount
	 */
	public BigDecimal getAmount() {
		return amount;
	}
	/**
	 * @param amount the amount to set
	 */
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
	/**
	 * @return the scale
	 */
	public int getScale() {
		return scale;
	}
	/**
	 * @param scale the scale to set
	 */
	public void setScale(int scale) {
		this.scale = scale;
	}
	/**
	 * @return the rounding
	 */
	public int getRounding() {
		return rounding;
	}
	/**
	 * Print the amount in plain format, with no commas or currency indicator.
	 * If the amount is null, return an empty string.
	 * @return A string of the monetary value
	 */
	@Override
	public String toString() {
		if ( this.amount == null ) return "";
		return this.amount.toPlainString();
	}
	/**
	 * @param rounding the rounding to set
	 */
	public void setRounding(int rounding) {
		this.rounding = rounding;
	}
	public static void main(String[] args) {
	}

}
