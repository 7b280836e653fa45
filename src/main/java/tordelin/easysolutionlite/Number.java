/*
 * Holds one numeric value as a long integer, a double, or a long numerator/denominator fraction,
 * or as an error state, with mode recording which one is active. setValue parses text into one of
 * these forms, picking the form from whether the text contains '.' or '/'. Add, Dif, Multiply and
 * Divide change this object in place, taking another Number as the right operand, and choose the
 * result's form from both operands' modes. Each then calls completeOperation, which reduces
 * fractions and rounds doubles to the decimal places given to the constructor. Once either operand
 * is in error, the result stays in error.
 */
package tordelin.easysolutionlite;

public class Number implements Cloneable{

	public static final int MODE_ERROR = 0;
	public static final int MODE_INT = 1;
	public static final int MODE_DOUBLE = 2;
	public static final int MODE_FRAC = 3;
	/**
	 * Only the field matching mode is meaningful; the other fields keep whatever they held before
	 * the last mode change.
	 */
	private int mode;
	private double valued;
	private long valuei;
	private long frac_nom, frac_denom;
	/**
	 * Holds 10 to the power of the constructor's precision; setPrecision uses it as the rounding
	 * scale.
	 */
	private int precisionValue;

	public Number(int precision) {
		setValue(0);
		precisionValue = 1;
		// Builds the power of ten by repeated multiplication; for example, precision 3 gives 1000.
		for(int i = 0;i<precision;i++)
		{
			precisionValue *= 10;
		}
	}

	@Override
	public String toString() {
		String value = "";
		switch (mode) {
		case MODE_ERROR:
			value = "error";
			break;
		case MODE_INT:
			value = "" + valuei;
			break;
		case MODE_DOUBLE:
			value = "" + valued;
			break;
		case MODE_FRAC:
			value = "" + frac_nom + "/" + frac_denom;
			break;
		}
		return value;
	}
	/**
	 * Puts negative values in parentheses and leaves others bare; for example, -1/2 becomes
	 * "(-1/2)" and 3 stays "3".
	 */
	public String toStringWithBrackets() {
		String value = "";
		switch (mode) {
		case MODE_ERROR:
			value = "error";
			break;
		case MODE_INT:
			if (isNegative())
				value = "(" + valuei + ")";
			else
				value = "" + valuei;
			break;
		case MODE_DOUBLE:
			if (isNegative())
				value = "(" + valued + ")";
			else
				value = "" + valued;
			break;
		case MODE_FRAC:
			if (isNegative())
				value = "(" + frac_nom + "/" + frac_denom + ")";
			else
				value = "" + frac_nom + "/" + frac_denom;
			break;
		}
		return value;
	}
	/**
	 * Gives non-negative values an explicit plus and lets negatives show their own minus; 5
	 * becomes " + 5", -5 becomes "-5", and the fraction branch writes "+1/2" without spaces.
	 */
	public String toStringWithSign() {
		String value = "";
		switch (mode) {
		case MODE_ERROR:
			value = "error";
			break;
		case MODE_INT:
			if (!isNegative())
				value = " + " + valuei;
			else
				value = "" + valuei;
			break;
		case MODE_DOUBLE:
			if (!isNegative())
				value = " + " + valued;
			else
				value = "" + valued;
			break;
		case MODE_FRAC:
			if (!isNegative())
				value = "+" + frac_nom + "/" + frac_denom;
			else
				value = "" + frac_nom + "/" + frac_denom;
			break;
		}
		return value;
	}
	/**
	 * For a fraction only the numerator's sign is dropped, because reduce keeps the sign in the
	 * numerator.
	 */
	public String AbstoString() {
		String value = "";
		switch (mode) {
		case MODE_ERROR:
			value = "error";
			break;
		case MODE_INT:
			if (valuei<0)
				value = ""+(-valuei);
			else
				value = "" + valuei;
			break;
		case MODE_DOUBLE:
			if (valued<0)
				value = ""+(-valued);
			else
				value = "" + valued;
			break;
		case MODE_FRAC:
			if (frac_nom<0)
				value = ""+(-frac_nom) + "/" + frac_denom;
			else
				value = "" + frac_nom + "/" + frac_denom;
			break;
		}
		return value;
	}
	public void setValue(int value) {
		mode = MODE_INT;
		valuei = value;
	}

	public void setValue(double value) {
		mode = MODE_DOUBLE;
		valued = value;
	}
	/**
	 * "" gives integer 0, text with both '.' and '/' gives error, '.' gives a double, and '/'
	 * gives a fraction only when the split yields exactly two parts; "5/" splits to one part and
	 * becomes error. A part that will not parse throws NumberFormatException.
	 */
	public void setValue(String value) {
		if (value.equals(""))
		{
			mode = MODE_INT;
			valuei = 0;
		}
		else if (value.contains(".") && value.contains("/"))
		{
			mode = MODE_ERROR;
		}
		else
		{
			if (value.contains("."))
			{
				mode = MODE_DOUBLE;
				valued = Double.parseDouble(value);
			}
			else if (value.contains("/"))
			{
				mode = MODE_FRAC;
				String[] values = value.split("/");
				if (values.length == 2)
				{
					frac_nom = Long.parseLong(values[0]);
					frac_denom = Long.parseLong(values[1]);
				}
				else
				{
					mode = MODE_ERROR;
				}
			}
			else
			{
				mode = MODE_INT;
				valuei = Long.parseLong(value);
			}
		// Normalizes parsed input, so "4/8" becomes 1/2, "6/3" becomes integer 2, and doubles are
		// rounded; it does not run for the empty-string case.
		completeOperation();
		}
	}

	/**
	 * Checks only the active field. For fractions it relies on reduce having moved any negative
	 * sign into the numerator.
	 */
	public boolean isNegative() {
		boolean sign = false;
		switch (mode) {
		case MODE_ERROR:
			sign = false;
			break;
		case MODE_INT:
			if (valuei < 0)
				sign = true;
			else
				sign = false;
			break;
		case MODE_DOUBLE:
			if (valued < 0)
				sign = true;
			else
				sign = false;
			break;
		case MODE_FRAC:
			if (frac_nom < 0)
				sign = true;
			else
				sign = false;
			break;
		}
		return sign;
	}

	public boolean isPositive() {
		boolean sign = false;
		switch (mode) {
		case MODE_ERROR:
			sign = false;
			break;
		case MODE_INT:
			if (valuei > 0)
				sign = true;
			else
				sign = false;
			break;
		case MODE_DOUBLE:
			if (valued > 0)
				sign = true;
			else
				sign = false;
			break;
		case MODE_FRAC:
			if (frac_nom > 0)
				sign = true;
			else
				sign = false;
			break;
		}
		return sign;
	}
	
	public boolean isZero() {
		boolean zero = false;
		switch (mode) {
		case MODE_ERROR:
			zero = false;
			break;
		case MODE_INT:
			if (valuei == 0)
				zero = true;
			else
				zero = false;
			break;
		case MODE_DOUBLE:
			// Doubles are compared against zero, one and minus one within 1e-7 rather than
			// exactly.
			if (Math.abs(valued) < 0.0000001)
				zero = true;
			else
				zero = false;
			break;
		case MODE_FRAC:
			if (frac_nom == 0)
				zero = true;
			else
				zero = false;
			break;
		}
		return zero;
	}
	
	public boolean isOne() {
		boolean one = false;
		switch (mode) {
		case MODE_ERROR:
			one = false;
			break;
		case MODE_INT:
			if (valuei == 1)
				one = true;
			else
				one = false;
			break;
		case MODE_DOUBLE:
			if (Math.abs(valued-1) < 0.0000001)
				one = true;
			else
				one = false;
			break;
		case MODE_FRAC:
			if (frac_nom == 1 && frac_denom == 1)
				one = true;
			else
				one = false;
			break;
		}
		return one;
	}
	
	public boolean isNegativeOne() {
		boolean negativeOne = false;
		switch (mode) {
		case MODE_ERROR:
			negativeOne = false;
			break;
		case MODE_INT:
			if (valuei == -1)
				negativeOne = true;
			else
				negativeOne = false;
			break;
		case MODE_DOUBLE:
			if (Math.abs(valued+1) < 0.0000001)
				negativeOne = true;
			else
				negativeOne = false;
			break;
		case MODE_FRAC:
			if (frac_nom == -1 && frac_denom == 1)
				negativeOne = true;
			else
				negativeOne = false;
			break;
		}
		return negativeOne;
	}

	/**
	 * The outer switch picks this object's mode and the inner one the operand's. Double absorbs
	 * everything into a double, int with double gives double, and int with fraction gives
	 * fraction; for example, 2 + 1/3 gives (2*3+1)/3 = 7/3. Fractions cross-multiply: 1/2 + 1/3
	 * gives (3+2)/6 = 5/6.
	 */
	public void Add(Number number) {
		switch (mode) {
		case MODE_ERROR:
			break;
		case MODE_INT:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				valuei += number.valuei;
				break;
			case MODE_DOUBLE:
				mode = MODE_DOUBLE;
				valued = valuei + number.valued;
				break;
			case MODE_FRAC:
				mode = MODE_FRAC;
				frac_nom = valuei * number.frac_denom + number.frac_nom;
				frac_denom = number.frac_denom;
				break;
			}
			break;
		case MODE_DOUBLE:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				valued += number.valuei;
				break;
			case MODE_DOUBLE:
				valued += number.valued;
				break;
			case MODE_FRAC:
				valued += number.frac_nom * 1.0 / number.frac_denom;
				break;
			}
			break;
		case MODE_FRAC:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				frac_nom = number.valuei * frac_denom + frac_nom;
				break;
			case MODE_DOUBLE:
				mode = MODE_DOUBLE;
				valued = frac_nom * 1.0 / frac_denom + number.valued;
				break;
			case MODE_FRAC:
				frac_nom = frac_nom * number.frac_denom + number.frac_nom
						* frac_denom;
				frac_denom = frac_denom * number.frac_denom;
				break;
			}
			break;
		}
		// Reduces or rounds the result, which can turn a fraction back into an integer.
		completeOperation();
	}

	/**
	 * Mirrors Add with subtraction; for example, 3 - 1/4 gives (12-1)/4 = 11/4.
	 */
	public void Dif(Number number) {
		switch (mode) {
		case MODE_ERROR:
			break;
		case MODE_INT:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				valuei -= number.valuei;
				break;
			case MODE_DOUBLE:
				mode = MODE_DOUBLE;
				valued = valuei - number.valued;
				break;
			case MODE_FRAC:
				mode = MODE_FRAC;
				frac_nom = valuei * number.frac_denom - number.frac_nom;
				frac_denom = number.frac_denom;
				break;
			}
			break;
		case MODE_DOUBLE:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				valued -= number.valuei;
				break;
			case MODE_DOUBLE:
				valued -= number.valued;
				break;
			case MODE_FRAC:
				valued -= number.frac_nom * 1.0 / number.frac_denom;
				break;
			}
			break;
		case MODE_FRAC:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				// Scales the integer to the fraction's denominator first; for example, 5/2 - 1
				// gives (5-2)/2 = 3/2.
				frac_nom -= number.valuei * frac_denom;
				break;
			case MODE_DOUBLE:
				mode = MODE_DOUBLE;
				valued = frac_nom * 1.0 / frac_denom - number.valued;
				break;
			case MODE_FRAC:
				frac_nom = frac_nom * number.frac_denom - number.frac_nom
						* frac_denom;
				frac_denom = frac_denom * number.frac_denom;
				break;
			}
			break;
		}
		completeOperation();
	}

	/**
	 * Fractions multiply numerators and denominators separately and rely on reduce afterwards; for
	 * example, 2/3 * 3/4 gives 6/12, which reduces to 1/2.
	 */
	public void Multiply(Number number) {
		switch (mode) {
		case MODE_ERROR:
			break;
		case MODE_INT:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				valuei *= number.valuei;
				break;
			case MODE_DOUBLE:
				mode = MODE_DOUBLE;
				valued = valuei * number.valued;
				break;
			case MODE_FRAC:
				mode = MODE_FRAC;
				frac_nom = valuei * number.frac_nom;
				frac_denom = number.frac_denom;
				break;
			}
			break;
		case MODE_DOUBLE:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				valued *= number.valuei;
				break;
			case MODE_DOUBLE:
				valued *= number.valued;
				break;
			case MODE_FRAC:
				valued *= number.frac_nom * 1.0 / number.frac_denom;
				break;
			}
			break;
		case MODE_FRAC:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				frac_nom *= number.valuei;
				break;
			case MODE_DOUBLE:
				mode = MODE_DOUBLE;
				valued = frac_nom * 1.0 / frac_denom * number.valued;
				break;
			case MODE_FRAC:
				frac_nom *= number.frac_nom;
				frac_denom *= number.frac_denom;
				break;
			}
			break;
		}
		completeOperation();
	}

	/**
	 * Every non-error quotient ends up in MODE_DOUBLE, including integer by integer, so 1 / 3 at
	 * precision 2 becomes 0.33; no fraction is ever produced here.
	 */
	public void Divide(Number number) {
		switch (mode) {
		case MODE_ERROR:
			break;
		case MODE_INT:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				mode = MODE_DOUBLE;
				valued = valuei * 1.0 / number.valuei;
				break;
			case MODE_DOUBLE:
				mode = MODE_DOUBLE;
				valued = valuei / number.valued;
				break;
			case MODE_FRAC:
				mode = MODE_DOUBLE;
				valued = valuei * (number.frac_denom * 1.0) / (number.frac_nom);
				break;
			}
			break;
		case MODE_DOUBLE:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				valued /= number.valuei;
				break;
			case MODE_DOUBLE:
				valued /= number.valued;
				break;
			case MODE_FRAC:
				// Dividing by a fraction multiplies by its reciprocal.
				valued *= number.frac_denom * 1.0 / number.frac_nom;
				break;
			}
			break;
		case MODE_FRAC:
			switch (number.mode) {
			case MODE_ERROR:
				mode = MODE_ERROR;
				break;
			case MODE_INT:
				mode = MODE_DOUBLE;
				valued = frac_nom * 1.0 / frac_denom / number.valuei;
				break;
			case MODE_DOUBLE:
				mode = MODE_DOUBLE;
				valued = frac_nom * 1.0 / frac_denom / number.valued;
				break;
			case MODE_FRAC:
				mode = MODE_DOUBLE;
				// Computes (a/b)/(c/d) as ad/(bc); for example, 1/2 ÷ 3/4 gives 4/6, about 0.67 at
				// precision 2.
				valued = frac_nom * number.frac_denom * 1.0 / (frac_denom
						* number.frac_nom);
				break;
			}
			break;
		}
		completeOperation();
	}
	/**
	 * reduce can switch mode to MODE_INT, so the second test sees the updated mode and a fraction
	 * is never passed to setPrecision.
	 */
	private void completeOperation() {
		if(mode == MODE_FRAC)
		{
			reduce();
		}
		if(mode == MODE_DOUBLE)
		{
			setPrecision();
		}
	}
	private void setPrecision() {
		// Rounds half up at the chosen scale; with precision 2, 3.14159 becomes round(314.159)/100
		// = 3.14.
		valued = Math.round(valued*precisionValue)/((double)precisionValue);
	}

	/**
	 * A zero numerator becomes integer 0. Otherwise the parts are divided by their gcd, the sign
	 * is moved into the numerator, and a denominator of 1 turns the value into an integer; 6/-4
	 * becomes 3/-2 and then -3/2, while 8/4 becomes integer 2. A zero denominator leaves the
	 * fraction unchanged.
	 */
	private void reduce() {
		if (frac_denom != 0) {
			if (frac_nom == 0) {
				mode = MODE_INT;
				valuei = 0;
			} else {
				long gcd_found = gcd(Math.abs(frac_nom), Math.abs(frac_denom));
				if (gcd_found != 1) {
					frac_nom = frac_nom / gcd_found;
					frac_denom = frac_denom / gcd_found;
				}
				if (frac_denom < 0) {
					frac_nom = -frac_nom;
					frac_denom = -frac_denom;
				}
				if (frac_denom == 1) {
					mode = MODE_INT;
					valuei = frac_nom;
				}
			}
		}
	}

	/**
	 * Finds the gcd by repeated subtraction on non-negative inputs; for gcd(12, 8) the pairs go
	 * (4,8), (4,4), (4,0), returning 4.
	 */
	private long gcd(long a, long b) {
		if (a == 0) {
			return b;
		} else {
			while (b != 0) {
				if (a > b)
					a = a - b;
				else
					b = b - a;
			}
			return a;
		}
	}
	
	@Override
	public Number clone() throws CloneNotSupportedException {
		// Every field is primitive, so the field-by-field copy shares no state with the original.
		return (Number) super.clone();
	}
}
