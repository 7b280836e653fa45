/*
 * Builds step-by-step renderings of matrix operations and linear-system solutions as a flat list
 * of MathView elements, and computes the numeric results along the way. Each public operation
 * parses its operand matrices from their space-separated, row-major value strings into Number
 * grids through textToNumberArray. It then computes with Number's in-place arithmetic and appends
 * header text, plus chains of text, matrix, power and subscript elements, to the shared
 * construction list in display order. Most operations also write their result back into the target
 * Matrix's value string in the same row-major form, so a later operation can parse it again.
 * Precision should be set before an operation, because each Number is created with the precision
 * held at that moment, and construction keeps growing across calls because nothing here clears it.
 */
package tordelin.easysolutionlite;

import android.content.Context;

import java.util.ArrayList;

import tordelin.easysolutionlite.MatrixTaskList.Matrix;
import tordelin.easysolutionlite.MathView.MathElement;
import tordelin.easysolutionlite.MathView.MathElementChain;
import tordelin.easysolutionlite.MathView.MathElementDeterminant;
import tordelin.easysolutionlite.MathView.MathElementMatrix;
import tordelin.easysolutionlite.MathView.MathElementPower;
import tordelin.easysolutionlite.MathView.MathElementSubScript;
import tordelin.easysolutionlite.MathView.MathElementText;
import tordelin.easysolutionlite.MathView.MathElementVerticalChain;
import tordelin.easysolutionlite.MathView.MathHolderElement;

/**
 * One instance serves a sequence of operations. Each call appends to construction, and the
 * operator elements below are created once and shared by every chain that shows them, including
 * chains from different operations.
 */
public class MathConstruct {

	/**
	 * Used to create every MathView element and to look up the localized header strings.
	 */
	private Context context;
	/**
	 * Output list that callers read and draw in order. Entries are only ever appended here, so
	 * results of successive operations accumulate.
	 */
	public ArrayList<MathElement> construction;
	/**
	 * Passed to each new Number; it is 0 until setPrecision is called.
	 */
	private int precision;
	
	/**
	 * Fixed operator and label elements built in the constructor. The same instance is added to
	 * many chains rather than a fresh element each time.
	 */
	private MathElementText textAdd;
	private MathElementText textDif;
	private MathElementText textMultiply;
	private MathElementText textDiv;
	private MathElementText textDet;
	private MathElementText textTranspose;
	private MathElementText textEqual;
	private MathElementText textX;
	private MathElementText textColon;
	
	/**
	 * Binary operators and the equals sign carry surrounding spaces, while det, T, x and the colon
	 * do not, because those sit directly against a matrix name or index.
	 */
	public MathConstruct(Context context) {
		this.context = context;
		construction = new ArrayList<MathElement>();
		
		textAdd = new MathElementText(context);
		textAdd.setValue("  +  ");
		
		textDif = new MathElementText(context);
		textDif.setValue("  -  ");
		
		textMultiply = new MathElementText(context);
		textMultiply.setValue("  *  ");
		
		textDiv = new MathElementText(context);
		textDiv.setValue("  /  ");
		
		textDet = new MathElementText(context);
		textDet.setValue("det");
		
		textTranspose = new MathElementText(context);
		textTranspose.setValue("T");
		
		textEqual = new MathElementText(context);
		textEqual.setValue("  =  ");
		
		textX = new MathElementText(context);
		textX.setValue("x");
		
		textColon = new MathElementText(context);
		textColon.setValue(":");
	}
	
	/**
	 * Appends a header and then one chain that reads "name = " followed by the matrix. mtx.value
	 * must hold at least row_count * col_count space-separated tokens.
	 */
	public void defineMatrix(Matrix mtx) {
		MathElementText textHeader = new MathElementText(context);
		textHeader.setValue( context.getResources().getString(R.string.solve_define_matrix_title) + " " + mtx.name + ":");
		textHeader.isHeader = true;
		construction.add(textHeader);
		
		MathElementChain chain = new MathElementChain(context);
		
		MathElementText text = new MathElementText(context);
		text.setValue(mtx.name + " = ");

		// Entries pass through Number parsing and Number.toString, so the matrix shows values as
		// Number formats them, not the raw text of mtx.value.
		Number[][] numberA = textToNumberArray(mtx.value, mtx.row_count, mtx.col_count);
		MathElementMatrix matrixA = numberArrayToMatrix(context, numberA);
		
		chain.AddMathElement(text);
		chain.AddMathElement(matrixA);
		construction.add(chain);
	}


	
	
	/**
	 * Computes mtx = A + B element by element and stores the result in mtx.value. The loops run
	 * over A's shape, so B must be at least as large in both dimensions. mtx.row_count and
	 * mtx.col_count are not touched here.
	 */
	public void sumMatrix(Matrix mtx, Matrix mtxA, Matrix mtxB, boolean flag_step_by_step_show) {
		MathElementText textHeader = new MathElementText(context);
		textHeader.setValue( context.getResources().getString(R.string.solve_sum_matrix_title) + " " + mtx.name + " = " + mtxA.name + " + " + mtxB.name + ":");
		textHeader.isHeader = true;
		construction.add(textHeader);
		
		MathElementText textAplusBequal = new MathElementText(context);
		textAplusBequal.setValue(mtx.name + " = " + mtxA.name + " + " + mtxB.name + " = ");
		
		// A and B are parsed into separate grids, so even when mtxA and mtxB are the same Matrix,
		// the in-place Add below leaves B's values as they were.
		Number[][] numberA = textToNumberArray(mtxA.value, mtxA.row_count, mtxA.col_count);
		Number[][] numberB = textToNumberArray(mtxB.value, mtxB.row_count, mtxB.col_count);
		
		MathElementMatrix matrixA = numberArrayToMatrix(context, numberA);
		MathElementMatrix matrixB = numberArrayToMatrix(context, numberB);
		
		// This matrix shows each cell as an unevaluated expression. A negative b is written with
		// AbstoString after a minus, so a = 3 and b = -2 read as 3 - 2 instead of 3 + -2.
		MathElementMatrix matrixAplusB = new MathElementMatrix(context);
		for(int i = 0; i < numberA.length; i++)
			for(int j = 0; j < numberA[i].length; j++) {
				MathElementText tme = new MathElementText(context);
				if(numberB[i][j].isNegative())
					tme.setValue(numberA[i][j].toString() + " - " + numberB[i][j].AbstoString());
				else
					tme.setValue(numberA[i][j].toString() + " + " + numberB[i][j].toString());
				matrixAplusB.AddMatrixElement(i, j, tme);
			}
		
		// The result text is rebuilt from empty, replacing whatever mtx.value held before.
		MathElementMatrix matrixSumAB = new MathElementMatrix(context);
		mtx.value = "";
		for(int i = 0; i < numberA.length; i++)
			for(int j = 0; j < numberA[i].length; j++) {
				MathElementText tme = new MathElementText(context);
				// Add mutates numberA's entry in place. matrixA and the expression matrix already
				// hold text copies taken before this loop, so they still show the original A.
				numberA[i][j].Add(numberB[i][j]);
				tme.setValue(numberA[i][j].toString());
				// Row-major with a space after every entry. For example, the results 4, 6, 8 and
				// 10 give "4 6 8 10 ", which textToNumberArray can read back.
				mtx.value = mtx.value + numberA[i][j].toString() + " ";
				matrixSumAB.AddMatrixElement(i, j, tme);
			}		

		// Step mode adds two extra rows before the result: "C = A + B = [A] + [B] =" and then the
		// expression matrix followed by "=". The result row below is added in every case.
		if(flag_step_by_step_show) {
			MathElementChain chain = new MathElementChain(context);
			chain.AddMathElement(textAplusBequal);
			chain.AddMathElement(matrixA);
			chain.AddMathElement(textAdd);
			chain.AddMathElement(matrixB);
			chain.AddMathElement(textEqual);
			construction.add(chain);
			
			MathElementChain chain1 = new MathElementChain(context);
			chain1.AddMathElement(matrixAplusB);
			chain1.AddMathElement(textEqual);
			construction.add(chain1);
		}

		MathElementChain chain = new MathElementChain(context);
		chain.AddMathElement(matrixSumAB);
		construction.add(chain);	
	}

	
	
	/**
	 * Same flow as sumMatrix but subtracts: mtx = A - B, with the loops running over A's shape and
	 * mtx.value rebuilt in row-major order.
	 */
	public void difMatrix(Matrix mtx, Matrix mtxA, Matrix mtxB, boolean flag_step_by_step_show) {
		MathElementText textHeader = new MathElementText(context);
		textHeader.setValue( context.getResources().getString(R.string.solve_dif_matrix_title) + " " + mtx.name + " = " + mtxA.name + " - " + mtxB.name + ":");
		textHeader.isHeader = true;
		construction.add(textHeader);
		
		MathElementText textAplusBequal = new MathElementText(context);
		textAplusBequal.setValue(mtx.name + " = " + mtxA.name + " - " + mtxB.name + " = ");
		
		Number[][] numberA = textToNumberArray(mtxA.value, mtxA.row_count, mtxA.col_count);
		Number[][] numberB = textToNumberArray(mtxB.value, mtxB.row_count, mtxB.col_count);
		
		MathElementMatrix matrixA = numberArrayToMatrix(context, numberA);
		MathElementMatrix matrixB = numberArrayToMatrix(context, numberB);
		
		MathElementMatrix matrixAplusB = new MathElementMatrix(context);
		for(int i = 0; i < numberA.length; i++)
			for(int j = 0; j < numberA[i].length; j++) {
				MathElementText tme = new MathElementText(context);
				// A negative b is kept as is and wrapped in parentheses, unlike sumMatrix, which
				// flips the sign. So a = 3 and b = -2 is shown as 3 - ( followed by b's own text
				// and ).
				if(numberB[i][j].isNegative())
					tme.setValue(numberA[i][j].toString() + " - (" + numberB[i][j].toString() + ")");
				else
					tme.setValue(numberA[i][j].toString() + " - " + numberB[i][j].toString());
				matrixAplusB.AddMatrixElement(i, j, tme);
			}
		
		MathElementMatrix matrixSumAB = new MathElementMatrix(context);
		mtx.value = "";
		for(int i = 0; i < numberA.length; i++)
			for(int j = 0; j < numberA[i].length; j++) {
				MathElementText tme = new MathElementText(context);

				// Dif mutates numberA in place after the expression matrix has captured its text.
				// For a = 3 and b = -2 the cell becomes 5.
				numberA[i][j].Dif(numberB[i][j]);
				tme.setValue(numberA[i][j].toString());
				mtx.value = mtx.value + numberA[i][j].toString() + " ";
				matrixSumAB.AddMatrixElement(i, j, tme);
			}		

		if(flag_step_by_step_show) {
			MathElementChain chain = new MathElementChain(context);
			chain.AddMathElement(textAplusBequal);
			chain.AddMathElement(matrixA);
			chain.AddMathElement(textDif);
			chain.AddMathElement(matrixB);
			chain.AddMathElement(textEqual);
			construction.add(chain);
			
			MathElementChain chain1 = new MathElementChain(context);
			chain1.AddMathElement(matrixAplusB);
			chain1.AddMathElement(textEqual);
			construction.add(chain1);
		}

		MathElementChain chain = new MathElementChain(context);
		chain.AddMathElement(matrixSumAB);
		construction.add(chain);	
	}

	
	
	/**
	 * Core product shared by both multiply entry points and by powerMatrix. It returns the result
	 * string and a vertical chain but adds nothing to construction, so the caller decides where
	 * the rows go. The result has numberA.length rows and numberB[0].length columns. The inner sum
	 * runs over numberA[0].length, so B needs at least that many rows.
	 */
	public MathMultiplyResultHolder multiplyMatrix(Number[][] numberA, Number[][] numberB, boolean flag_step_by_step_show) {
		MathMultiplyResultHolder rez = new MathMultiplyResultHolder();
		MathElementVerticalChain vChain = new MathElementVerticalChain(context);
		
		MathElementMatrix matrixA = numberArrayToMatrix(context, numberA);
		MathElementMatrix matrixB = numberArrayToMatrix(context, numberB);
		MathElementMatrix matrixAopB = new MathElementMatrix(context);
		MathElementMatrix matrixOpAB = new MathElementMatrix(context);
		String sValue = "";
		// Example: A = [[1, 2]] and B = [[3], [4]] give a single cell whose step text is 1 * 3 + 2
		// * 4 (each operand as toStringWithBrackets formats it), whose value is 11, and whose
		// sValue becomes "11 ".
		for(int i = 0; i < numberA.length; i++) {
			for(int j = 0; j < numberB[0].length; j++) {
				MathElementText tme = new MathElementText(context);
				MathElementText tmeRez = new MathElementText(context);

				String tmeValue = "";

				// A fresh accumulator and scratch value are made for every cell, at the current
				// precision.
				Number number = new Number(precision);
				Number tempNumber = new Number(precision);

				for(int k = 0; k < numberA[0].length; k++) {

					// The first product seeds the accumulator. Copying A's entry through its text
					// gives Multiply a separate Number to work on, so numberA is not altered.
					if(k == 0) {
						tmeValue = numberA[i][k].toStringWithBrackets() + " * " + numberB[k][j].toStringWithBrackets();

						number.setValue(numberA[i][k].toString());
						number.Multiply(numberB[k][j]);
					} else {
						tmeValue = tmeValue 
								+ " + " + numberA[i][k].toStringWithBrackets() 
								+ " * " + numberB[k][j].toStringWithBrackets();

						// ----- for result

						tempNumber.setValue(numberA[i][k].toString());
						// Each later product is formed in tempNumber, which setValue resets on
						// every pass, and is then added to the running sum.
						tempNumber.Multiply(numberB[k][j]);

						number.Add(tempNumber);
					}							
					


				}
				tme.setValue(tmeValue);			

				tmeRez.setValue(number.toString());

				matrixAopB.AddMatrixElement(i, j, tme);
				matrixOpAB.AddMatrixElement(i, j, tmeRez);	

				// Result entries are appended row by row with a trailing space, matching the
				// format textToNumberArray reads.
				sValue = sValue + number.toString() + " ";
			}		
		}

		// In step mode the operand row and the expression row go into the returned vChain ahead of
		// the result row. Otherwise vChain holds only the result matrix.
		if(flag_step_by_step_show) {
			MathElementChain chain = new MathElementChain(context);
			chain.AddMathElement(matrixA);
			chain.AddMathElement(textMultiply);
			chain.AddMathElement(matrixB);
			chain.AddMathElement(textEqual);		
			vChain.AddMathElement(chain);

			MathElementChain chain1 = new MathElementChain(context);
			chain1.AddMathElement(matrixAopB);
			chain1.AddMathElement(textEqual);
			vChain.AddMathElement(chain1);
		}

		MathElementChain chain = new MathElementChain(context);
		chain.AddMathElement(matrixOpAB);	
		vChain.AddMathElement(chain);

		
		rez.sValue = sValue;
		rez.vChain = vChain;
		
		return rez;	
	}

	
	
	/**
	 * Entry point for C = A * B. It adds the header, delegates the arithmetic, adds the returned
	 * vChain, and replaces mtx.value. mtx.row_count and mtx.col_count are left as they were,
	 * although the result has A's row count and B's column count.
	 */
	public void multiplyMatrix(Matrix mtx, Matrix mtxA, Matrix mtxB, boolean flag_step_by_step_show) {

		MathElementText textHeader = new MathElementText(context);
		textHeader.setValue( context.getResources().getString(R.string.solve_multiply_matrix_title) + " " + mtx.name + " = " + mtxA.name + " * " + mtxB.name + ":");
		textHeader.isHeader = true;
		construction.add(textHeader);
		
		Number[][] numberA = textToNumberArray(mtxA.value, mtxA.row_count, mtxA.col_count);
		Number[][] numberB = textToNumberArray(mtxB.value, mtxB.row_count, mtxB.col_count);
		
		MathMultiplyResultHolder mmHolder = multiplyMatrix(numberA, numberB, flag_step_by_step_show);
		
		// The "C = A * B = " label is placed at the top-left corner of the first step row, so it
		// is only added when those rows exist.
		if(flag_step_by_step_show) {
			MathElementText textAopBequal = new MathElementText(context);
			textAopBequal.setValue(mtx.name + " = " + mtxA.name + " * " + mtxB.name + " = ");
			mmHolder.vChain.AddMathElementToLeftTopCorner(textAopBequal);
		} 
		
		construction.add(mmHolder.vChain);	
		mtx.value = mmHolder.sValue;
	}
	
	
	/**
	 * Narrows a long exponent with a plain int cast. powerMatrix uses this overload for its long
	 * running exponents.
	 */
	private MathElement formPowerElement(String base, long exp){ return formPowerElement(base, (int)exp); }
	/**
	 * An exponent of 1 yields just the base text, such as A. Any other value, including 0, yields
	 * the base with the number as a superscript, such as A with 2 above it.
	 */
	private MathElement formPowerElement(String base, int exp) {
		MathElement element;
		
		if(exp == 1) {
			MathElementText meBase = new MathElementText(context);
			meBase.setValue(base);
			element = meBase;
		} else {
			MathElementText meBase = new MathElementText(context);
			meBase.setValue(base);
			
			MathElementText meExp = new MathElementText(context);
			meExp.setValue(String.valueOf(exp));
			
			MathElementPower power = new MathElementPower(context);
			element = power;
			
			power.AddBaseMathElement(meBase);
			power.AddExponentMathElement(meExp);
		}
		return element;
	}
	
	
	/**
	 * Builds a base with the number as a subscript, such as x with 3 below it. Gauss uses it to
	 * label unknowns.
	 */
	private MathElement formIndexElement(String base, int exp) {
		MathElementText meBase = new MathElementText(context);
		meBase.setValue(base);
		
		MathElementText meExp = new MathElementText(context);
		meExp.setValue(String.valueOf(exp));
		
		MathElementSubScript mePower = new MathElementSubScript(context);		
		mePower.AddBaseMathElement(meBase);
		mePower.AddExponentMathElement(meExp);
		
		return mePower;
	}
	
	
	/**
	 * Computes mtx = A^n by repeated squaring followed by a combination of squares chosen from the
	 * binary digits of n. Each intermediate result is re-parsed with A's row and column counts, so
	 * this relies on A being square.
	 */
	public void powerMatrix(Matrix mtx, Matrix mtxA, String sPower, boolean flag_step_by_step_show) {
					
		int power = 0;
		
		// Text that is not an integer leaves power at 0, which takes the identity branch below.
		try{
			power = Integer.parseInt(sPower);
		}catch (NumberFormatException e){
		}
		
		MathElementChain meHeaderChain = new MathElementChain(context);
		
		MathElementText textHeader = new MathElementText(context);		
		String title = context.getResources().getString(R.string.solve_power_matrix_title);
		textHeader.setValue(title + " " + mtx.name + " = ");
		meHeaderChain.AddMathElement(textHeader);	

		meHeaderChain.AddMathElement(formPowerElement(mtxA.name, power));		
		meHeaderChain.AddMathElement(textColon);
		
		meHeaderChain.isHeader = true;
		construction.add(meHeaderChain);
		
		// For n = 0 the result is an identity-shaped grid using A's row and column counts: 1 where
		// the row index equals the column index and 0 elsewhere. A's entries are not read.
		if(power == 0) {		
			// вывод единичной матрицы		
			MathElementChain meChain = new MathElementChain(context);

			meChain.AddMathElement(formPowerElement(mtxA.name, power));
			meChain.AddMathElement(textEqual);
			
			Number[][] numberA = new Number[mtxA.row_count][mtxA.col_count];
			mtx.value = "";
			for(int i = 0; i < numberA.length; i++)
				for(int j = 0; j < numberA[0].length; j++) {
					numberA[i][j] = new Number(precision);
					if(i == j)
						numberA[i][j].setValue(1);
					else
						numberA[i][j].setValue(0);
					mtx.value = mtx.value + numberA[i][j].toString() + " ";
				}			
			
			MathElementMatrix matrix = numberArrayToMatrix(context, numberA);
			meChain.AddMathElement(matrix);			
			construction.add(meChain);
			
			return;
		}
		
		
		
		// For n = 1 the result is A's values re-parsed and re-formatted, reading the same
		// row-major tokens as textToNumberArray.
		if(power == 1) {		
			// вывод исходной матрицы		
			MathElementChain meChain = new MathElementChain(context);

			meChain.AddMathElement(formPowerElement(mtxA.name, power));
			meChain.AddMathElement(textEqual);
			
			Number[][] numberA = new Number[mtxA.row_count][mtxA.col_count];
			String[] values = mtxA.value.split(" ");
			mtx.value = "";
			int sch = 0;
			for(int i = 0; i < numberA.length; i++)
				for(int j = 0; j < numberA[0].length; j++) {
					numberA[i][j] = new Number(precision);
					numberA[i][j].setValue(values[sch]);
					mtx.value = mtx.value + numberA[i][j].toString() +" ";
					sch++;
				}					
			
			MathElementMatrix matrix = numberArrayToMatrix(context, numberA);
			meChain.AddMathElement(matrix);			
			construction.add(meChain);
			
			return;
		}
		
		
		// Entry k holds A^(2^k): index 0 is A, index 1 is A^2, index 2 is A^4, and so on.
		ArrayList<Number[][]> powers = new ArrayList<Number[][]>();
		
		Number[][] numberA = textToNumberArray(mtxA.value, mtxA.row_count, mtxA.col_count);
		powers.add(numberA);
		int cur_power = 2;
		int step = 0;
		// Squares the latest entry while the next power of two is at most n. For n = 13 this
		// computes A^2, A^4 and A^8 and stops at 16, leaving powers at indices 0 to 3. Every
		// square is computed even when it is not displayed, and mtx.value holds the latest square
		// until the combining loop overwrites it.
		while(cur_power <= power) {			
			MathMultiplyResultHolder mmHolder = multiplyMatrix(powers.get(step), powers.get(step), flag_step_by_step_show);
			
			MathElementChain meChain = new MathElementChain(context);
			// The label reads A^k = A^(k/2) * A^(k/2) =, placed above the squaring's step rows or
			// above its result alone.
			meChain.AddMathElement(formPowerElement(mtxA.name, cur_power));
			meChain.AddMathElement(textEqual);			
			meChain.AddMathElement(formPowerElement(mtxA.name, cur_power / 2));
			meChain.AddMathElement(textMultiply);
			meChain.AddMathElement(formPowerElement(mtxA.name, cur_power / 2));
			meChain.AddMathElement(textEqual);
			mmHolder.vChain.AddMathElementToLeftTopCorner(meChain);

			if(flag_step_by_step_show) {
				construction.add(mmHolder.vChain);				
			}
			
			// Re-parsed with A's own dimensions, which is only correct for a square A.
			Number[][] numberA1 = textToNumberArray(mmHolder.sValue, mtxA.row_count, mtxA.col_count);
			powers.add(numberA1);
			mtx.value = mmHolder.sValue;
			
			cur_power = cur_power * 2;
			step++;
		}
		
		
		
		// Collects the positions of the 1 bits of n, lowest first. For 13, which is 1101 in
		// binary, the list is [0, 2, 3]. Each position indexes a square in powers.
		int chislo = power;
		int step2 = 0;
		ArrayList<Integer> arr = new ArrayList<Integer>();
		while (chislo > 0) {
		     int i = chislo % 2;
		     chislo /= 2;
		     if (i == 1) {
		          arr.add(step2);
		     }
		     step2++;
		}
		
		// Starts from the square for the lowest set bit. When n is a power of two the list has one
		// entry, the loop below is skipped, and the result is the last square, which mtx.value
		// already holds.
		Number[][] numberA1 = powers.get(arr.get(0));
		long power1 = 0;
		for(int i = 1; i < arr.size(); i++) {				
			MathMultiplyResultHolder mmHolder =  multiplyMatrix(numberA1, powers.get(arr.get(i)), flag_step_by_step_show);
			
			numberA1 = textToNumberArray(mmHolder.sValue, mtxA.row_count, mtxA.col_count);
			
			// power1 is the exponent of the running product and power2 that of the square being
			// multiplied in. Trace for 13: at i = 1, power1 = 1 and power2 = 4, giving A^5. At i =
			// 2, power1 = 5 and power2 = 8, giving A^13.
			power1 = power1 + Math.round(Math.pow(2, arr.get(i-1)));
			long power2 = Math.round(Math.pow(2, arr.get(i)));
			long power3 = power1 + power2;
			
			MathElementChain meChain = new MathElementChain(context);
			meChain.AddMathElement(formPowerElement(mtxA.name, power3));
			meChain.AddMathElement(textEqual);
			meChain.AddMathElement(formPowerElement(mtxA.name, power1));
			meChain.AddMathElement(textMultiply);
			meChain.AddMathElement(formPowerElement(mtxA.name, power2));
			meChain.AddMathElement(textEqual);
			mmHolder.vChain.AddMathElementToLeftTopCorner(meChain);
			
			if(flag_step_by_step_show) {
				construction.add(mmHolder.vChain);
			}
			mtx.value = mmHolder.sValue;
		}				
		
		// Without step mode none of the squaring or combining rows were added, so a single row C =
		// A^n = result is shown instead. The exponent 1 gives C as plain text.
		if(!flag_step_by_step_show) {
			MathElementChain meChain = new MathElementChain(context);
			meChain.AddMathElement(formPowerElement(mtx.name, 1));
			meChain.AddMathElement(textEqual);			
			meChain.AddMathElement(formPowerElement(mtxA.name, power));
			meChain.AddMathElement(textEqual);
			
			MathElementMatrix matrix = numberArrayToMatrix(context, numberA1);
			meChain.AddMathElement(matrix);			
			construction.add(meChain);
		}	
	}
	

	
	
	/**
	 * Computes mtx = k * B for a scalar given as text. The header shows operandA exactly as typed,
	 * while the expression cells show the parsed Number's toString. mtxB.value itself is not
	 * changed.
	 */
	public void multiplyWithValueMatrix(Matrix mtx, String operandA, Matrix mtxB, boolean flag_step_by_step_show) {
		MathElementText textHeader = new MathElementText(context);
		textHeader.setValue( context.getResources().getString(R.string.solve_multiply_matrix_with_value_title) + " " + mtx.name + " = " + operandA + " * " + mtxB.name + ":");
		textHeader.isHeader = true;
		construction.add(textHeader);
		
		MathElementText textAopBequal = new MathElementText(context);
		textAopBequal.setValue(mtx.name + " = " + operandA + " * " + mtxB.name + " = ");
		
		MathElementText textOperandA = new MathElementText(context);
		textOperandA.setValue(operandA);
		
		Number numberA = new Number(precision);
		numberA.setValue(operandA);
		Number[][] numberB = textToNumberArray(mtxB.value, mtxB.row_count, mtxB.col_count);
		
		MathElementMatrix matrixB = numberArrayToMatrix(context, numberB);
		
		MathElementMatrix matrixAopB = new MathElementMatrix(context);
		for(int i = 0; i < numberB.length; i++)
			for(int j = 0; j < numberB[i].length; j++) {
				MathElementText tme = new MathElementText(context);
				// A negative entry of B is wrapped in parentheses after the multiplication sign.
				if(numberB[i][j].isNegative())
					tme.setValue(numberA.toString() + " * (" + numberB[i][j].toString() + ")");
				else
					tme.setValue(numberA.toString() + " * " + numberB[i][j].toString());
				matrixAopB.AddMatrixElement(i, j, tme);
			}
		
		MathElementMatrix matrixOpAB = new MathElementMatrix(context);
		mtx.value = "";
		for(int i = 0; i < numberB.length; i++)
			for(int j = 0; j < numberB[i].length; j++) {
				MathElementText tme = new MathElementText(context);

				// Scales the parsed copy of B in place, after the expression matrix has taken its
				// text.
				numberB[i][j].Multiply(numberA);
				tme.setValue(numberB[i][j].toString());
				mtx.value = mtx.value + numberB[i][j].toString() + " ";
				matrixOpAB.AddMatrixElement(i, j, tme);
			}		

		if(flag_step_by_step_show) {
			MathElementChain chain = new MathElementChain(context);
			chain.AddMathElement(textAopBequal);
			chain.AddMathElement(textOperandA);
			chain.AddMathElement(textMultiply);
			chain.AddMathElement(matrixB);
			chain.AddMathElement(textEqual);
			construction.add(chain);
			
			MathElementChain chain1 = new MathElementChain(context);
			chain1.AddMathElement(matrixAopB);
			chain1.AddMathElement(textEqual);
			construction.add(chain1);
		}

		MathElementChain chain = new MathElementChain(context);
		chain.AddMathElement(matrixOpAB);
		construction.add(chain);
	}




	/**
	 * Recursive determinant that returns both the value (rezDet) and a vertical chain of
	 * derivation rows (meElement). Level 1 marks the top call, whose caller already shows the
	 * matrix. Deeper calls for minors prepend their own bar-bracketed matrix and an equals sign.
	 * The matrix is assumed square.
	 */
	private MathHolderElement determinant(Number[][] matrix, int level, boolean use_triangle) {
		MathHolderElement mhe = new MathHolderElement();

		// Scratch values shared by the branches. Every use first resets them with setValue.
		Number tempA = new Number(precision);
		Number tempB = new Number(precision);
		Number tempC = new Number(precision);
		Number tempS = new Number(precision);

		Number RezRazl = new Number(precision);

		ArrayList<MathHolderElement> dets = new ArrayList<MathHolderElement>();




		// A single (-1) element serves as the base of every sign power built below.
		MathElementText textBase = new MathElementText(context);
		textBase.setValue("(-1)");			

		MathElementVerticalChain vchain = new MathElementVerticalChain(context);		
		MathElementChain chain = new MathElementChain(context);


		if(level != 1) {	
			MathElementMatrix matrixDetA = new MathElementMatrix(context); 
			matrixDetA.setBrackets("|", "|");
			for(int i = 0; i < matrix.length; i++)
				for(int j = 0; j < matrix[i].length; j++) {
					MathElementText tme = new MathElementText(context);
					tme.setValue(matrix[i][j].toString());
					matrixDetA.AddMatrixElement(i, j, tme);				
				}

			chain.AddMathElement(matrixDetA);
			chain.AddMathElement(textEqual);
			vchain.AddMathElement(chain);		
			chain = new MathElementChain(context);		
		}

		// The branch is chosen by the matrix's row count.
		switch(matrix.length) {

		case 1:
			MathElementText textRez = new MathElementText(context);
			textRez.setValue(matrix[0][0].toString());
			// For a 1x1 matrix, rezDet is the matrix's own Number object, not a copy, so a caller
			// that later mutates rezDet also changes that entry.
			mhe.rezDet = matrix[0][0];
			vchain.AddMathElement(textRez);

			break;

		case 2:

			// 2x2 case: a00 * a11 - a01 * a10. For [[1, 2], [3, 4]] that is 4 - 6 = -2.
			tempA = new Number(precision);
			tempA.setValue(matrix[0][0].toString());
			tempA.Multiply(matrix[1][1]);

			tempB = new Number(precision);
			tempB.setValue(matrix[0][1].toString());
			tempB.Multiply(matrix[1][0]);

			tempA.Dif(tempB);

			mhe.rezDet = tempA;

			// формирование отрисовки			
			textRez = new MathElementText(context);
			textRez.setValue(matrix[0][0].toStringWithBrackets() 
					+ " * " + matrix[1][1].toString()
					+ " - " + matrix[0][1].toStringWithBrackets() + " * " + matrix[1][0].toString()
					+ " = " + mhe.rezDet);
			vchain.AddMathElement(textRez);



			break;	

		case 3: 

			// Triangle rule for 3x3: the main-diagonal product and the two products parallel to it
			// are added, and the three anti-diagonal products are subtracted. For [[2, 0, 0], [0,
			// 3, 0], [0, 0, 4]] only the first product is non-zero, giving 24.
			if(use_triangle){
				tempS.setValue(0);

				tempA.setValue(matrix[0][0].toString());
				tempB.setValue(matrix[1][1].toString());
				tempC.setValue(matrix[2][2].toString());
				tempA.Multiply(tempB);
				tempA.Multiply(tempC);
				tempS.Add(tempA);

				tempA.setValue(matrix[0][1].toString());
				tempB.setValue(matrix[1][2].toString());
				tempC.setValue(matrix[2][0].toString());
				tempA.Multiply(tempB);
				tempA.Multiply(tempC);
				tempS.Add(tempA);

				tempA.setValue(matrix[1][0].toString());
				tempB.setValue(matrix[2][1].toString());
				tempC.setValue(matrix[0][2].toString());
				tempA.Multiply(tempB);
				tempA.Multiply(tempC);
				tempS.Add(tempA);

				tempA.setValue(matrix[0][2].toString());
				tempB.setValue(matrix[1][1].toString());
				tempC.setValue(matrix[2][0].toString());
				tempA.Multiply(tempB);
				tempA.Multiply(tempC);
				tempS.Dif(tempA);

				tempA.setValue(matrix[1][2].toString());
				tempB.setValue(matrix[2][1].toString());
				tempC.setValue(matrix[0][0].toString());
				tempA.Multiply(tempB);
				tempA.Multiply(tempC);
				tempS.Dif(tempA);

				tempA.setValue(matrix[0][1].toString());
				tempB.setValue(matrix[1][0].toString());
				tempC.setValue(matrix[2][2].toString());
				tempA.Multiply(tempB);
				tempA.Multiply(tempC);
				tempS.Dif(tempA);

				mhe.rezDet = tempS;

				// формирование отрисовки			
				textRez = new MathElementText(context);			
				textRez.setValue(matrix[0][0].toStringWithBrackets() + " * " + matrix[1][1].toStringWithBrackets() + " * " + matrix[2][2].toStringWithBrackets() + " + "
						+ matrix[0][1].toStringWithBrackets() + " * " + matrix[1][2].toStringWithBrackets() + " * " + matrix[2][0].toStringWithBrackets() + " + " + matrix[1][0].toStringWithBrackets() + " * " + matrix[2][1].toStringWithBrackets() + " * " + matrix[0][2].toStringWithBrackets() + " - "
						+ matrix[0][2].toStringWithBrackets() + " * " + matrix[1][1].toStringWithBrackets() + " * " + matrix[2][0].toStringWithBrackets() + " - " + matrix[1][2].toStringWithBrackets() + " * " + matrix[2][1].toStringWithBrackets() + " * " + matrix[0][0].toStringWithBrackets() + " - "
								+ matrix[0][1].toStringWithBrackets() + " * " + matrix[1][0].toStringWithBrackets() + " * " + matrix[2][2].toStringWithBrackets() + " = " + mhe.rezDet);
				vchain.AddMathElement(textRez);				

				// This break sits inside the if, so with use_triangle false a 3x3 matrix falls
				// through into default and is expanded by minors like any larger matrix.
				break;
			} 

		default: 

			// Expansion along the first row, summing sign * a0i * minor over every column i.
			RezRazl.setValue(0);


			int wA = matrix.length;
			int hM = matrix.length - 1;
			int wM = matrix[0].length - 1;
			
			for(int i =	0; i < wA; i++) {
				// The sign is +1 for even i and -1 for odd i, which equals the displayed (-1)^((i
				// + 1) + 1) with a 1-based column.
				int koef = ((i + 2) % 2 == 0 ? 1 : -1);

				// The minor drops row 0 and column i: row j comes from row j + 1, and k2 skips
				// past column i. For a 3x3 matrix with i = 1, the minor keeps columns 0 and 2 of
				// rows 1 and 2.
				Number[][] numberMinor = new Number[hM][wM];
				for(int j = 0; j < hM; j++)
					for(int k = 0; k < wM; k++) {
						if(j+1 <= hM) {	
							int k2 = k;
							if(k >= i)
								k2++;
							numberMinor[j][k] = matrix[j+1][k2];	
						}
					}

				MathElementText textExponent = new MathElementText(context);
				textExponent.setValue("(" + (i+1) + " + 1) ");

				MathElementPower power = new MathElementPower(context);				
				power.AddBaseMathElement(textBase);
				power.AddExponentMathElement(textExponent);


				// First pass: each term becomes its own row, showing the sign power, a0i and the
				// minor in bars, followed by + or, on the last term, =. The chain is replaced
				// after each row.
				chain.AddMathElement(power);

				String rez = " * " + matrix[0][i].toStringWithBrackets() + " * ";
				
				// формирование отрисовки
				textRez = new MathElementText(context);
				textRez.setValue(rez);
				chain.AddMathElement(textRez);


				// отрисовка миноров
				MathElementMatrix matrixMinor = new MathElementMatrix(context);
				matrixMinor.setBrackets("|", "|");
				for(int i1 = 0; i1 < numberMinor.length; i1++)
					for(int j = 0; j < numberMinor[i1].length; j++) {
						MathElementText tme = new MathElementText(context);
						tme.setValue(numberMinor[i1][j].toString());
						matrixMinor.AddMatrixElement(i1, j, tme);
					}
				chain.AddMathElement(matrixMinor);

				if(i != wA-1) {
					MathElementText textRez1 = new MathElementText(context);
					textRez1.setValue(" + ");
					chain.AddMathElement(textRez1);
				} else {
					MathElementText textRez1 = new MathElementText(context);
					textRez1.setValue(" = ");
					chain.AddMathElement(textRez1);
				}
				
				vchain.AddMathElement(chain);
				chain = new MathElementChain(context);
				
				//увеличиваем уровень вложенности
				// так как будем искать детерминанты более мелких размерностей
				MathHolderElement mheMinorDet = determinant(numberMinor, level + 1, use_triangle);
				dets.add(mheMinorDet);
				
				// koef, a0i and the minor's value are multiplied in tempA, then added to the
				// running total.
				tempA.setValue(koef);
				tempA.Multiply(matrix[0][i]);
				tempA.Multiply(dets.get(dets.size()-1).rezDet);

				RezRazl.Add(tempA);
			}

			// формирование отрисовки
			
			for(int i = 0; i < wA; i++) {
				MathElementText textExponent = new MathElementText(context);
				textExponent.setValue("(" + (i+1) + " + 1) ");

				MathElementPower power = new MathElementPower(context);				
				power.AddBaseMathElement(textBase);
				power.AddExponentMathElement(textExponent);


				chain.AddMathElement(power);

				String rez = " * " + matrix[0][i].toStringWithBrackets() + " * " + dets.get(i).rezDet;

				if(i != wA-1)
					rez = rez + " + ";
				else
					rez = rez + " = ";

				textRez = new MathElementText(context);
				textRez.setValue(rez);
				chain.AddMathElement(textRez);
			}			

			mhe.rezDet = RezRazl;
			textRez = new MathElementText(context);
			textRez.setValue(mhe.rezDet.toString());				
			chain.AddMathElement(textRez);


			vchain.AddMathElement(chain);

			// The minors' derivations follow in column order. Because they are nested vertical
			// chains, addVChainToConstruction unpacks them later.
			for(int i = 0; i < wA; i++)
				vchain.AddMathElement(dets.get(i).meElement);

			break;

		}

		// meElement is always a MathElementVerticalChain, which is what callers cast it to.
		mhe.meElement = vchain;
		return mhe;
	}


	// вспомогательная рекурсивная функция
	// функция добавляет матричные элементы (формулы, операции) в контруктор (в массив для вывода на экран)
	// чтобы отобразить как цепочку их вычисления
	private void addVChainToConstruction(MathElementVerticalChain vchain){    
		// Depth-first walk: a nested vertical chain is unpacked in place, so its rows appear where
		// it sat, and only elements that are not vertical chains reach construction.
		for(int i = 0; i < vchain.Childs.size(); i++) {
			if(vchain.Childs.get(i) instanceof MathElementVerticalChain)
				addVChainToConstruction((MathElementVerticalChain) vchain.Childs.get(i)); // рекурсивно спускаемся пока не найдем все оставшиеся цепочки типа MathElementVerticalChain, а уже их добавить в контруктор
			else
				construction.add(vchain.Childs.get(i));
		}
	}



	/**
	 * Shows det A = |A| = and then either the full derivation or just the value. mtxA must be
	 * square, and no Matrix value is written.
	 */
	public void determinantMatrix(Matrix mtxA, boolean flag_step_by_step_show, boolean flag_use_triangle) {
		MathElementText textHeader = new MathElementText(context);
		textHeader.setValue( context.getResources().getString(R.string.solve_determinant_matrix_title) + " " + mtxA.name + ":");
		textHeader.isHeader = true;
		construction.add(textHeader);


		MathElementVerticalChain vchain = new MathElementVerticalChain(context);		
		MathElementChain chain = new MathElementChain(context);

		MathElementText textOperandA = new MathElementText(context);
		textOperandA.setValue(mtxA.name);

		Number[][] numberA = textToNumberArray(mtxA.value, mtxA.row_count, mtxA.col_count);		

		MathElementMatrix matrixDetA = new MathElementMatrix(context); 
		matrixDetA.setBrackets("|", "|");
		for(int i = 0; i < numberA.length; i++)
			for(int j = 0; j < numberA[i].length; j++) {
				MathElementText tme = new MathElementText(context);
				tme.setValue(numberA[i][j].toString());
				matrixDetA.AddMatrixElement(i, j, tme);				
			}



		chain.AddMathElement(textDet);
		chain.AddMathElement(textOperandA);		
		chain.AddMathElement(textEqual);
		chain.AddMathElement(matrixDetA);

		chain.AddMathElement(textEqual);

		// In step mode the opening row is added first. The level-1 call then adds no matrix of its
		// own, so its flattened rows continue straight after that equals sign.
		if(flag_step_by_step_show) {		
			vchain.AddMathElement(chain);
			construction.add(vchain);


			// запускаем рекурсивную функцию расчета детерминантов
			MathHolderElement mhDet = determinant(numberA, 1, flag_use_triangle);


			vchain = (MathElementVerticalChain)mhDet.meElement;

			addVChainToConstruction(vchain);
		} else {
			// Short form: the value is appended to the end of the opening row, making one line.
			MathHolderElement mhDet = determinant(numberA, 1, flag_use_triangle);

			Number nMainDet = mhDet.rezDet;

			MathElementText meText = new MathElementText(context);
			meText.setValue("" + nMainDet);
			chain.AddMathElement(meText);
            vchain.AddMathElement(chain);

			construction.add(vchain);		
		}
	}


	
	
	/**
	 * Shows C = A^T and stores the transpose in mtx.value. mtx.row_count and mtx.col_count are
	 * left unchanged even though the shape swaps.
	 */
	public void transposeMatrix(Matrix mtx, Matrix mtxA, boolean flag_step_by_step_show) {
		MathElementText textHeader = new MathElementText(context);
		textHeader.setValue( context.getResources().getString(R.string.solve_transpose_matrix_title) + " " + mtx.name + " = ");

		MathElementText textBase = new MathElementText(context);
		textBase.setValue(mtxA.name);
		MathElementText textSupScript = new MathElementText(context);
		textSupScript.setValue("T");

		MathElementPower transposeMark = new MathElementPower(context);
		transposeMark.AddBaseMathElement(textBase);
		transposeMark.AddExponentMathElement(textSupScript);

		MathElementChain headerChain = new MathElementChain(context);
		headerChain.AddMathElement(textHeader);
		headerChain.AddMathElement(transposeMark);
		headerChain.isHeader = true;

		construction.add(headerChain);


		MathElementVerticalChain vchain = new MathElementVerticalChain(context);		
		MathElementChain chain = new MathElementChain(context);

		
		MathElementText textMatrixNameEqual = new MathElementText(context);
		textMatrixNameEqual.setValue(mtx.name + " = ");

		MathElementPower A_power_T = new MathElementPower(context);

		MathElementText textOperandA = new MathElementText(context);
		textOperandA.setValue(mtxA.name);

		A_power_T.AddBaseMathElement(textOperandA);
		A_power_T.AddExponentMathElement(textTranspose);

		Number[][] numberA = textToNumberArray(mtxA.value, mtxA.row_count, mtxA.col_count);


		// Each entry at (i, j) is placed at (j, i), so the display is already transposed.
		MathElementMatrix matrixAopB = new MathElementMatrix(context);
		mtx.value = "";
		for(int i = 0; i < numberA.length; i++)
			for(int j = 0; j < numberA[i].length; j++) {
				MathElementText tme = new MathElementText(context);
				tme.setValue(numberA[i][j].toString());
				matrixAopB.AddMatrixElement(j, i, tme);
			}

		// Reading A column by column gives the transpose row by row. A = [[1, 2, 3], [4, 5, 6]]
		// yields "1 4 2 5 3 6 ", a 3x2 result.
		for(int i = 0; i < numberA[0].length; i++)
			for(int j = 0; j < numberA.length; j++) {
				mtx.value = mtx.value + numberA[j][i].toString() + " ";
			}

		chain.AddMathElement(textMatrixNameEqual);
		chain.AddMathElement(A_power_T);
		chain.AddMathElement(textEqual);

		chain.AddMathElement(matrixAopB);		
		vchain.AddMathElement(chain);

		construction.add(vchain);	
	}




	/**
	 * Renders each row of an augmented matrix as a linear equation: every column except the last
	 * is a coefficient of x1, x2 and so on, and the last column is the right-hand side. Terms
	 * whose coefficient is 0 are omitted. Each equation is one chain in column 1 of a matrix with
	 * a { on the left and no right bracket.
	 */
	public MathElementMatrix NumberArrayToSlay(Number[][] numberA) {
		MathElementMatrix SLAY = new MathElementMatrix(context);
		SLAY.setBrackets("{", "");
		for(int i = 0; i < numberA.length; i++) {
			MathElementChain meChain = new MathElementChain(context);			


			// not_zero records whether any term was written, zero_index is the column of the
			// latest zero coefficient (-2 means none yet), and start_position stays true until the
			// first term is written.
			boolean not_zero = false; // для другого способа форммирования не нулевых значений строк - для тех, в которых все значения Х равны 0, но не все эти значения идут последовательно от первого столбца
			int zero_index = -2;
			boolean start_position = true;

			for(int j = 0; j < numberA[i].length; j++) {
				if(j == 0)
					if(numberA[i][j].isZero()) {
						zero_index = j;
					}

				if(j == 0)
					if(numberA[i][j].isZero()) {
					}

				// First column: a coefficient of 1 gives x1 and -1 gives - x1. Any other non-zero
				// value is written as the number followed by x1.
				if(j == 0)
					if(numberA[i][j].isOne()) {				
						MathElementSubScript X_sub_i = new MathElementSubScript(context);
						MathElementText textX = new MathElementText(context);
						textX.setValue("x");
						MathElementText textIndex = new MathElementText(context);
						textIndex.setValue(String.valueOf(j+1));
						X_sub_i.AddBaseMathElement(textX);
						X_sub_i.AddExponentMathElement(textIndex);
						meChain.AddMathElement(X_sub_i);

						not_zero = true;
						start_position = false;
					}

				if(j == 0)
					if(numberA[i][j].isNegativeOne()) {				
						MathElementSubScript X_sub_i = new MathElementSubScript(context);
						MathElementText textX = new MathElementText(context);
						textX.setValue(" - x");
						MathElementText textIndex = new MathElementText(context);
						textIndex.setValue(String.valueOf(j+1));
						X_sub_i.AddBaseMathElement(textX);
						X_sub_i.AddExponentMathElement(textIndex);
						meChain.AddMathElement(X_sub_i);

						not_zero = true;
						start_position = false;
					}		

				if(j == 0)
					if(numberA[i][j].isZero() == false && numberA[i][j].isOne() == false && numberA[i][j].isNegativeOne() == false) {				
						MathElementText tmeS = new MathElementText(context);						
						tmeS.setValue(numberA[i][j].toString());
						meChain.AddMathElement(tmeS);

						MathElementSubScript X_sub_i = new MathElementSubScript(context);
						MathElementText textX = new MathElementText(context);
						textX.setValue("x");
						MathElementText textIndex = new MathElementText(context);
						textIndex.setValue(String.valueOf(j+1));
						X_sub_i.AddBaseMathElement(textX);
						X_sub_i.AddExponentMathElement(textIndex);
						meChain.AddMathElement(X_sub_i);

						not_zero = true;
						start_position = false;
					}
				
				


				// Middle columns only. The last column is left to the right-hand-side branch
				// further down.
				if(j != 0) {
					if(j != numberA[i].length - 1) {


						if(j != 0)
							if(numberA[i][j].isZero()) {
								zero_index = j;
							}


						if(j != 0)
							if(numberA[i][j].isZero()) {
							}


						// A coefficient of 1 gets a leading plus unless it is the first term
						// written.
						if(j != 0)
							if(numberA[i][j].isOne()) {				
								MathElementSubScript X_sub_i = new MathElementSubScript(context);
								MathElementText textX = new MathElementText(context);
								if(start_position)
									textX.setValue("x");
								else	
									textX.setValue(" + x");
								MathElementText textIndex = new MathElementText(context);
								textIndex.setValue(String.valueOf(j+1));
								X_sub_i.AddBaseMathElement(textX);
								X_sub_i.AddExponentMathElement(textIndex);
								meChain.AddMathElement(X_sub_i);

								not_zero = true;
								start_position = false;
							}

						if(j != 0)
							if(numberA[i][j].isNegativeOne()) {			
								MathElementSubScript X_sub_i = new MathElementSubScript(context);
								MathElementText textX = new MathElementText(context);
								textX.setValue(" - x");
								MathElementText textIndex = new MathElementText(context);
								textIndex.setValue(String.valueOf(j+1));
								X_sub_i.AddBaseMathElement(textX);
								X_sub_i.AddExponentMathElement(textIndex);
								meChain.AddMathElement(X_sub_i);

								not_zero = true;
								start_position = false;
							}

						if(j != 0)
							if(numberA[i][j].isZero() == false && numberA[i][j].isOne() == false && numberA[i][j].isNegativeOne() == false) {			
								MathElementText tmeS = new MathElementText(context);
								// A leading term is written with toString and any other term with
								// toStringWithSign. Examples: [0, 3, 1, 4] gives 3x2 + x3 = 4, and
								// [2, 0, -1, 5] gives 2x1 - x3 = 5.
								if(zero_index == j - 1 && start_position) //если это первое значение которое не равняется нулю и перед ним есть 0 в этой же строке. В этом случае мы выводим не numberA[i][j].toStringWithSign(), а просто numberA[i][j].toString()
									tmeS.setValue(numberA[i][j].toString());
								else
									tmeS.setValue(numberA[i][j].toStringWithSign());
								meChain.AddMathElement(tmeS);

								MathElementSubScript X_sub_i = new MathElementSubScript(context);
								MathElementText textX = new MathElementText(context);
								textX.setValue("x");
								MathElementText textIndex = new MathElementText(context);
								textIndex.setValue(String.valueOf(j+1));
								X_sub_i.AddBaseMathElement(textX);
								X_sub_i.AddExponentMathElement(textIndex);
								meChain.AddMathElement(X_sub_i);

								not_zero = true;
								start_position = false;
							}
						
					}
				}

				// The right-hand side is added after the terms. If every coefficient was zero the
				// equation is written as 0 = b, so [0, 0, 7] gives 0 = 7.
				if(j == numberA[i].length - 1) {
					if(not_zero) {
						MathElementText tmeS = new MathElementText(context);	
						tmeS.setValue(" = " + numberA[i][j].toString());
						meChain.AddMathElement(tmeS);
					}
					else {
						MathElementText tmeS = new MathElementText(context);	
						tmeS.setValue("0 = " + numberA[i][j].toString());
						meChain.AddMathElement(tmeS);
					}
				}
			}

			SLAY.AddMatrixElement(i, 1, meChain);
		}

		return SLAY;
	}


	/**
	 * Returns a grid one column narrower that holds the same Number objects, not clones, so
	 * mutating an entry of the result also changes the source. removeColumn must be a valid column
	 * index, or the copy runs past the narrower row.
	 */
	public Number[][] RemoveColumnFromNumberArray(Number[][] numberA, int removeColumn){

		Number[][] arr = new Number[numberA.length][numberA[0].length - 1];
		for(int i = 0; i < numberA.length; i++) {			
			int k = 0;
			for(int j = 0; j < numberA[i].length; j++) {
				if(j != removeColumn) {
					arr[i][k] = numberA[i][j];
					k++;
				}
			}
		}	

		return arr;
	}

	/**
	 * Deep-copies the grid with clone, leaving the source unchanged, and then swaps the two
	 * columns in the copy. Column indices are not range-checked. If clone throws, the stack trace
	 * is printed and that entry stays null.
	 */
	public Number[][] SwapColumnsNumberArray(Number[][] numberA, int ColumnA, int ColumnB){
		Number[][] arr = new Number[numberA.length][numberA[0].length];
		for(int i = 0; i < numberA.length; i++) {			
			for(int j = 0; j < numberA[0].length; j++) {
				try {
					arr[i][j] = numberA[i][j].clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		}

		for(int i = 0; i < arr.length; i++) {
			Number temp = arr[i][ColumnA];
			arr[i][ColumnA] = arr[i][ColumnB];
			arr[i][ColumnB] = temp;
		}

		return arr;
	}

	/**
	 * Deep-copies the grid and swaps the two rows in the copy only when both indices are in range.
	 * Otherwise the copy is returned unchanged.
	 */
	public Number[][] SwapRowsNumberArray(Number[][] numberA, int RowA, int RowB){
		Number[][] arr = new Number[numberA.length][numberA[0].length];
		for(int i = 0; i < numberA.length; i++) {			
			for(int j = 0; j < numberA[0].length; j++) {
				try {
					arr[i][j] = numberA[i][j].clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		}


		if(RowA >= 0 && RowB >= 0 && RowA <= numberA.length - 1 && RowB <= numberA.length - 1) {
			for(int j = 0; j < arr[0].length; j++) {
				Number temp = arr[RowA][j];
				arr[RowA][j] = arr[RowB][j];
				arr[RowB][j] = temp;
			}
		} 

		return arr;
	}


	/**
	 * Returns a deep copy in which row RowC is replaced by koef1 * rowA - koef2 * rowB, with every
	 * other row copied as is. Only RowA and RowB are range-checked, so RowC must be valid. Gauss
	 * passes RowC = RowB to eliminate one entry, for example 4 * [2, 1, 5] - 2 * [4, 3, 11] = [0,
	 * -2, -2].
	 */
	public Number[][] TransformRowsNumberArray(Number[][] numberA, int RowA, int RowB, int RowC, Number koef1, Number koef2){
		Number[][] arr = new Number[numberA.length][numberA[0].length];
		for(int i = 0; i < numberA.length; i++) {			
			for(int j = 0; j < numberA[0].length; j++) {
				try {
					arr[i][j] = numberA[i][j].clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		}


		if(RowA >= 0 && RowB >= 0 && RowA <= numberA.length - 1 && RowB <= numberA.length - 1) {
			for(int j = 0; j < arr[0].length; j++) {
				try {
					// The operands are cloned before the multiplications so the copied rows keep
					// their values.
					Number temp1 = arr[RowA][j].clone();
					Number temp2 = arr[RowB][j].clone();

					temp1.Multiply(koef1);
					temp2.Multiply(koef2);

					temp1.Dif(temp2);

					arr[RowC][j] = temp1;

				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}				
			}
		} 

		return arr;
	}


	/**
	 * Solves an n x (n + 1) augmented system by Cramer's rule: x_i = det(A with column i replaced
	 * by b) / det(A). Example: [[1, 1, 3], [1, -1, 1]] has main determinant -2, column
	 * determinants -4 and -2, and so x1 = 2 and x2 = 1.
	 */
	public void solveSystemCramer(Matrix mtxA, boolean flag_step_by_step_show, boolean flag_use_triangle) {
		MathElementText textHeader = new MathElementText(context);
		textHeader.setValue( context.getResources().getString(R.string.solve_system_cramer_title) + ":");
		textHeader.isHeader = true;
		construction.add(textHeader);

		MathElementVerticalChain vchain = new MathElementVerticalChain(context);		

		Number[][] numberA = textToNumberArray(mtxA.value, mtxA.row_count, mtxA.col_count);


		// Drops the right-hand-side column to get the square coefficient matrix, which shares its
		// Number objects with numberA.
		Number[][] numberDet = RemoveColumnFromNumberArray(numberA, numberA[0].length-1);

		MathElementMatrix matrixDetA = numberArrayToMatrix(context, numberDet);
		matrixDetA.setBrackets("|", "|");




		MathElementMatrix SLAY = NumberArrayToSlay(numberA);
		vchain.AddMathElement(SLAY);




		MathElementChain chain = new MathElementChain(context);
		chain.AddMathElement(new MathElementDeterminant(context));   // |    |
		chain.AddMathElement(textEqual);
		chain.AddMathElement(matrixDetA);
		chain.AddMathElement(textEqual);			
		vchain.AddMathElement(chain);


		// The system and the main-determinant row are shown only in step mode. The determinant
		// itself is always computed.
		if(flag_step_by_step_show)
			construction.add(vchain);

		MathHolderElement mhDet = determinant(numberDet, 1, flag_use_triangle);
		MathElementVerticalChain vchain1 = (MathElementVerticalChain)mhDet.meElement;			

		Number nMainDet = mhDet.rezDet;


		if(flag_step_by_step_show)
			addVChainToConstruction(vchain1);


		// A zero main determinant gives no unique solution, so only the localized message is added
		// in that case.
		if(!nMainDet.isZero()) { 

			Number[] dets = new Number[numberA[0].length];
			for(int i = 0; i < numberA[0].length - 1; i++) {

				vchain = new MathElementVerticalChain(context);	

				// соберем СЛУ для numberX - меняем местами i-й столбец числового массива числовым массивом B



				Number[][] numberReplaceX = SwapColumnsNumberArray(numberA, i, numberA[0].length - 1);
				Number[][] numberDetX = RemoveColumnFromNumberArray(numberReplaceX, numberA[0].length - 1);

				MathElementMatrix matrixDetX = numberArrayToMatrix(context, numberDetX);	
				matrixDetX.setBrackets("|", "|");

				chain = new MathElementChain(context);
				chain.AddMathElement(new MathElementDeterminant(context));

				MathElementSubScript X_sub_i = new MathElementSubScript(context);
				MathElementText textIndex = new MathElementText(context);
				textIndex.setValue(String.valueOf(i+1));
				X_sub_i.AddBaseMathElement(textX);
				X_sub_i.AddExponentMathElement(textIndex);
				chain.AddMathElement(X_sub_i);

				chain.AddMathElement(textEqual);
				chain.AddMathElement(matrixDetX);
				chain.AddMathElement(textEqual);
				vchain.AddMathElement(chain);


				if(flag_step_by_step_show)
					construction.add(vchain);	

				MathHolderElement mhDetX = determinant(numberDetX, 1, flag_use_triangle);
				MathElementVerticalChain vchainX = (MathElementVerticalChain)mhDetX.meElement;		
				// dets[i] keeps the raw column determinant until the division loop below.
				dets[i] = mhDetX.rezDet;

				if(flag_step_by_step_show)
					addVChainToConstruction(vchainX);



			}


			// сформируем сокращения как x = dets[i]/nMainDet			
			for(int i = 0; i < numberA[0].length - 1; i++) {
				chain = new MathElementChain(context);

				MathElementSubScript X_sub_i = new MathElementSubScript(context);
				MathElementText textIndex = new MathElementText(context);
				textIndex.setValue(String.valueOf(i+1));
				X_sub_i.AddBaseMathElement(textX);
				X_sub_i.AddExponentMathElement(textIndex);
				chain.AddMathElement(X_sub_i);
				chain.AddMathElement(textEqual);	

				// Step mode shows the ratio of determinants and their two values before the
				// quotient. The short form shows only x_i = value.
				if(flag_step_by_step_show) {
					chain.AddMathElement(new MathElementDeterminant(context)); // | |
					chain.AddMathElement(X_sub_i);
					chain.AddMathElement(textDiv);
					chain.AddMathElement(new MathElementDeterminant(context)); // || 
					chain.AddMathElement(textEqual);
					MathElementText tme = new MathElementText(context);
					tme.setValue(dets[i].toString());
					chain.AddMathElement(tme);
					chain.AddMathElement(textDiv);
					MathElementText tme2 = new MathElementText(context);
					tme2.setValue(nMainDet.toString());
					chain.AddMathElement(tme2);

					chain.AddMathElement(textEqual);	
				}

				// Divides in place, after the undivided value has been captured as text.
				dets[i].Divide(nMainDet);

				MathElementText tme3 = new MathElementText(context);
				tme3.setValue(dets[i].toString());
				chain.AddMathElement(tme3);

				chain.isHeader = true;
				construction.add(chain);
			}
		} else { // если нулевой общий детерминант
			MathElementText textMainDeterminantIsZero = new MathElementText(context);
			textMainDeterminantIsZero.setValue( context.getResources().getString(R.string.main_determinant_is_zero) );
			textMainDeterminantIsZero.isHeader = true;
			construction.add(textMainDeterminantIsZero);

		}



	}

	/**
	 * Solves an augmented system by forward elimination and back substitution. Pivots sit at (i,
	 * i) for each coefficient column, so the coefficient part must be square. Rows are combined
	 * without division, so entries can grow with each elimination step.
	 */
	public void solveSystemGauss(Matrix mtxA, boolean flag_step_by_step_show) {

		MathElementText textHeader = new MathElementText(context);
		textHeader.setValue( context.getResources().getString(R.string.solve_system_gauss_title) + ":");
		textHeader.isHeader = true;
		construction.add(textHeader);

		Number[][] numberA = textToNumberArray(mtxA.value, mtxA.row_count, mtxA.col_count);

		MathElementMatrix matrixIsodnayaNumber = new MathElementMatrix(context); 


		MathElementMatrix SLAY = NumberArrayToSlay(numberA);
		if(flag_step_by_step_show)
			construction.add(SLAY);


		//basic gauss method
		MathElementText textExtendedMatrix = new MathElementText(context);
		textExtendedMatrix.setValue( context.getResources().getString(R.string.write_extended_matrix) + ":");
		textExtendedMatrix.isHeader = true;
		if(flag_step_by_step_show)
			construction.add(textExtendedMatrix);


		// выведение расширенной матрицы коэффициентов
		matrixIsodnayaNumber = numberArrayToMatrix(context, numberA);
		matrixIsodnayaNumber.setBrackets("(", ")");
		matrixIsodnayaNumber.setDraw_extended_matrix_line(true);  // после нарисовать черту

		if(flag_step_by_step_show)
			construction.add(matrixIsodnayaNumber);

		// One pass per coefficient column, each using the diagonal entry as the pivot.
		for(int i = 0; i < numberA[0].length - 1; i++) {
			boolean element_equal_none_zero_found = false;
			if(!numberA[i][i].isZero())
				element_equal_none_zero_found = true;
			else {

				// For a zero pivot, the first lower row with a non-zero entry in this column is
				// swapped up, and a message and the new matrix are shown in step mode.
				for(int j = i + 1; j < numberA.length; j++) {
					if(!numberA[j][i].isZero()) {
						numberA = SwapRowsNumberArray(numberA, i, j);
						// Вывод процесса	
						matrixIsodnayaNumber = numberArrayToMatrix(context, numberA);
						matrixIsodnayaNumber.setBrackets("(", ")");
						matrixIsodnayaNumber.setDraw_extended_matrix_line(true);

						MathElementText meText = new MathElementText(context);
						meText.isHeader = true;
						meText.setValue( context.getResources().getString(R.string.swap_rows) +
								" " + (i + 1) + " " + context.getResources().getString(R.string.swap_rows_and) +
								" " +  (j + 1) + " " + context.getResources().getString(R.string.swap_rows_places) );
						if(flag_step_by_step_show) {
							construction.add(meText);
							construction.add(matrixIsodnayaNumber);
						}


						element_equal_none_zero_found = true;
						break;
					}
				}			


			}


			if(element_equal_none_zero_found) {
				// Rows are processed from the bottom up toward the pivot row. A row whose entry in
				// this column is already zero is skipped.
				for(int j = numberA.length - 1; j >= i + 1; j--) {
					int RowA = i;
					int RowB = j;
					int RowC = j;

					// Row j becomes a[j][i] * row i - a[i][i] * row j, whose column-i entry is
					// a[j][i] * a[i][i] - a[i][i] * a[j][i] = 0. For example, [2, 1 | 5] and [4, 3
					// | 11] give [0, -2 | -2].
					Number koef1 = numberA[RowB][i];
					Number koef2 = numberA[RowA][i];

					if(!koef1.isZero() && !koef2.isZero()) {

						MathElementText meText = new MathElementText(context);
						// формируем текст преобразования

						meText.isHeader = true;
                        numberA = TransformRowsNumberArray(numberA, RowA, RowB, RowC, koef1, koef2);
                        matrixIsodnayaNumber = numberArrayToMatrix(context, numberA);
						matrixIsodnayaNumber.setBrackets("(", ")");
						matrixIsodnayaNumber.setDraw_extended_matrix_line(true);

						// When koef2 is negative, the step text shows + |koef2| instead of -
						// koef2.
						if(koef2.isNegative())
							meText.setValue("[" + (RowC + 1) + "] = " + koef1 + " * [" + (RowA + 1) + "] + " + koef2.AbstoString() + " * [" + (RowB + 1) + "]");
						else
							meText.setValue("[" + (RowC + 1) + "] = " + koef1 + " * [" + (RowA + 1) + "] - " + koef2 + " * [" + (RowB + 1) + "]");

						if(flag_step_by_step_show) {
							construction.add(meText);
							construction.add(matrixIsodnayaNumber);
						}
					}
				}
			} else { // не существует
				// With no non-zero pivot available, the singular-matrix message is added whatever
				// the step flag, and the method returns without solving.
				MathElementText meText = new MathElementText(context);
				// формируем текст преобразования
				meText.isHeader = true;
				meText.setValue( context.getResources().getString(R.string.singular_matrix) ); 
				construction.add(meText);
				return;
			}
		}

		// обратный ход: находим неизвестные снизу вверх
		Number[] matrX = new Number[numberA[0].length];	
		int h = numberA.length;
		int w = numberA[0].length;
		int k = 0;
		// Row h - k is row i when the coefficient part is square (h = w - 1).
		for(int i = w - 2; i >= 0; i--) {
			k++;
			String s = "";
			matrX[i] = numberA[h - k][w - 1];

			// Parentheses are opened only when subtractions will follow, that is, for every
			// unknown except the last.
			if(i != w - 2)
				s += "(" + matrX[i];
			else
				s += matrX[i];

			for(int j = i; j <= w - 3; j++)
				try {
					// The coefficient is cloned before Multiply, so the matrix entry keeps its
					// value.
					Number clone = numberA[h - k][j + 1].clone();
                    clone.Multiply(matrX[j+1]);
					matrX[i].Dif(clone);

					s += " - " + numberA[h - k][j+1].toStringWithBrackets() + " * " + matrX[j+1].toStringWithBrackets();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			// Division by the pivot completes x_i. From [2, 1 | 5] and [0, -2 | -2], x2 = -2 / -2
			// = 1 and then x1 = (5 - 1 * 1) / 2 = 2.
			matrX[i].Divide(numberA[h-k][i]);

			if(i != w - 2) 
				s += ")" + "/" + numberA[h - k][i].toStringWithBrackets() + " = " + matrX[i];
			else
				s += "/" + numberA[h - k][i].toStringWithBrackets() + " = " + matrX[i];


            // Each unknown is added as its own header row, x_i = followed by the derivation in
            // step mode or by the value alone otherwise.
            MathElementChain meChain = new MathElementChain(context);
			meChain.isHeader = true;
			meChain.AddMathElement(formIndexElement("x", i + 1));

            MathElementText meText = new MathElementText(context);
            meChain.AddMathElement(meText);

			if(flag_step_by_step_show)
				meText.setValue(" = " + s );
			else
				meText.setValue(" = " + matrX[i]);

			construction.add(meChain);
		}
	}

	/**
	 * Fills the grid row-major from tokens split on single spaces, at the current precision. At
	 * least row_count * col_count tokens are needed and any extras are ignored. Java's split drops
	 * trailing empty strings, so the trailing space on result strings adds no token.
	 */
	private Number[][] textToNumberArray(String value, int row_count, int col_count) {
		Number[][] arr = new Number[row_count][col_count];	

		String[] values = value.split(" ");
		int count = 0;

		for(int i = 0; i < row_count; i++)
			for(int j = 0; j < col_count; j++) {
				arr[i][j] = new Number(precision);
				arr[i][j].setValue(values[count]);

				count++;
			}

		return arr;
	}

	/**
	 * The column count is taken from the first row, so at least one row is needed. Each cell holds
	 * the entry's toString text, not a live reference to the Number.
	 */
	private MathElementMatrix numberArrayToMatrix(Context context, Number[][] numbers) {
		MathElementMatrix matrix = new MathElementMatrix(context);

		int row_count = numbers.length;
		int col_count = numbers[0].length;


		for(int i = 0; i < row_count; i++)
			for(int j = 0; j < col_count; j++) {
				MathElementText tme = new MathElementText(context);
				tme.setValue(numbers[i][j].toString());
				matrix.AddMatrixElement(i, j, tme);				
			}


		return matrix;
	}

	public int getPrecision() {
		return precision;
	}

	/**
	 * Read only when a new Number is created, so a change applies to operations started after the
	 * call.
	 */
	public void setPrecision(int precision) {
		this.precision = precision;
	}


}
