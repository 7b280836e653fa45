/*
 * Keeps three matrix slots named A, B and C and an ordered list of tasks that describe operations
 * on them. The constructor and clear_and_init set the slots to 3x3 zero matrices and put their
 * define tasks first, at indices 0, 1 and 2. The editing overload of AddDefineTask and
 * removeOperations both depend on that order. Each Add...Task method builds a task whose
 * description comes from Android string resources, and most of them also resize the result slot
 * from the operands' sizes and empty its values. Slots are changed in place through
 * getMatrixByName, so a Matrix reference taken earlier keeps seeing edits until clear_and_init
 * replaces the objects.
 */
package tordelin.easysolutionlite;

import android.content.Context;

import java.util.ArrayList;

public class MatrixTaskList
{
	/**
	 * Used only to look up the localized task descriptions, so it must be non-null before the
	 * constructor calls AddDefineTask.
	 */
	Context curr_context;
	/**
	 * Define tasks for A, B and C sit at indices 0 to 2, and operation tasks follow in the order
	 * they were added.
	 */
	public ArrayList<MatrixTask> MatrixTasks;
	public Matrix matrixA;
	public Matrix matrixB;
	public Matrix matrixC;
	/**
	 * Task type codes stored in MatrixTask.tasktype.
	 */
	public static final int TASK_DEFINE_MATRIX = 0;
	public static final int TASK_SUM_MATRICES = 1;
	public static final int TASK_DIFF_MATRICES = 2;
	public static final int TASK_MULTIPLY_MATRICES = 3;
	public static final int TASK_MULTIPLY_WITH_VALUE = 4;
	public static final int TASK_POWER_MATRIX = 5;
	public static final int TASK_DETERMINANT_MATRIX = 6;
	public static final int TASK_TRANSPOSE_MATRIX = 7;
	public static final int TASK_SOLVE_SYSTEM = 8;
	
	public static final String FLAG_STEP_BY_STEP_SHOW = "FLAG_STEP_BY_STEP_SHOW";
	public static final String FLAG_USE_TRIANGLE = "FLAG_USE_TRIANGLE";
	public static final String FLAG_GAUSS_METHOD = "FLAG_GAUSS_METHOD";
	public static final String FLAG_CRAMER_METHOD = "FLAG_CRAMER_METHOD";
	
	/**
	 * One step of the task list. For a power task, operandnameB holds the exponent text rather
	 * than a matrix name.
	 */
	public static class MatrixTask
	{
		public int tasktype;
		public String operandnameA; // A, B, C
		public String operandnameB;
		public String resultname;
		public String description;
		public String flags;
	}
	public static class Matrix
	{
		public String name;       // A, B, C
		public int row_count;
		public int col_count;
		/**
		 * The default 3x3 matrix uses nine zeros, one per cell.
		 */
		public String value;     // values in one line, separated by spaces
	}
	public MatrixTaskList(Context context)
	{
		curr_context = context;
		MatrixTasks = new ArrayList<MatrixTaskList.MatrixTask>();
		matrixA = new Matrix();
		matrixB = new Matrix();
		matrixC = new Matrix();
		// init matrices
		AddDefineTask("A");
		AddDefineTask("B");
		AddDefineTask("C");		
	}
	
	/**
	 * Any name other than "B" or "C", for example "X", falls back to matrixA. A null name throws
	 * NullPointerException at the first equals call.
	 */
	public Matrix getMatrixByName(String matrixName)
	{
		Matrix m = matrixA;
		if (matrixName.equals("A"))
			{m = matrixA;}
		if (matrixName.equals("B"))
			{m = matrixB;}
		if (matrixName.equals("C"))
			{m = matrixC;}
		return m;
	}
	
	/**
	 * Mutates the existing slot object rather than replacing it, so every holder of that Matrix
	 * sees the new size and values.
	 */
	public void AddMatrix(String matrixName, int row_count, int col_count, String values)
	{
		Matrix m = getMatrixByName(matrixName);
		m.name = matrixName;
		m.row_count = row_count;
		m.col_count = col_count;
		m.value = values;
	}
	
	// removes all operation. Only matrices are defined.
	public void removeOperations()
	{
		// Walks backwards so that removing index i never shifts an entry not yet checked. With
		// [defA, defB, defC, sum, det] it removes index 4, then index 3, and leaves the three
		// define tasks.
		for (int i = MatrixTasks.size() - 1; i >= 0; i--)
		{
			if (MatrixTasks.get(i).tasktype != TASK_DEFINE_MATRIX)
			{
				MatrixTasks.remove(i);
			}
		}
	}
	
	/**
	 * Appends a new define task and resets the slot to a 3x3 zero matrix. A call beyond the
	 * constructor and clear_and_init would add another define task after the first three.
	 */
	public void AddDefineTask(String AMatrixName)
	{
		MatrixTask task = new MatrixTask();
				
		task.tasktype = TASK_DEFINE_MATRIX;
		task.operandnameA = "";
		task.operandnameB = "";
		task.resultname = AMatrixName;
		task.description = curr_context.getResources().getString(R.string.task_description_define_matrix) + " " + AMatrixName;
		task.flags = "";
		
		// rewrite values
		AddMatrix(AMatrixName, 3, 3, "0 0 0 0 0 0 0 0 0");
				
		MatrixTasks.add(task);
	}
	
	// used to edit matrix
	public void AddDefineTask(String AMatrixName, int row_count, int col_count, String values)
	{
		// Edits the existing define task in place instead of appending, chosen by fixed position:
		// A at 0, B at 1, C at 2. Any other name keeps index 0.
		MatrixTask task = MatrixTasks.get(0);   
		
		if (AMatrixName.equals("A"))
		{
			task = MatrixTasks.get(0);
		}
		if (AMatrixName.equals("B"))
		{
			task = MatrixTasks.get(1);
		}
		if (AMatrixName.equals("C"))
		{
			task = MatrixTasks.get(2);
		}
		
		task.tasktype = TASK_DEFINE_MATRIX;
		task.operandnameA = "";
		task.operandnameB = "";
		task.resultname = AMatrixName;
		task.description = curr_context.getResources().getString(R.string.task_description_define_matrix) + " " + AMatrixName;
		task.flags = "";
		// rewrite values
		AddMatrix(AMatrixName, row_count, col_count, values);
	}
	
	/**
	 * Swaps the size and values of slots A and C through a temporary copy. The name fields are not
	 * swapped, so each slot keeps its label; changeMatricesBC and changeMatricesAB do the same for
	 * their pairs.
	 */
	public void changeMatricesAC()
	{
		Matrix mA = getMatrixByName("A");
		Matrix mC = getMatrixByName("C");
		Matrix temp = new Matrix();
		
		temp.col_count = mA.col_count;
		temp.row_count = mA.row_count;
		temp.value = mA.value;
		
		mA.col_count = mC.col_count;
		mA.row_count = mC.row_count;
		mA.value = mC.value;
		
		mC.col_count = temp.col_count;
		mC.row_count = temp.row_count;
		mC.value = temp.value;		
	}
	
	public void changeMatricesBC()
	{
		Matrix mB = getMatrixByName("B");
		Matrix mC = getMatrixByName("C");
		Matrix temp = new Matrix();
		
		temp.col_count = mB.col_count;
		temp.row_count = mB.row_count;
		temp.value = mB.value;
		
		mB.col_count = mC.col_count;
		mB.row_count = mC.row_count;
		mB.value = mC.value;
		
		mC.col_count = temp.col_count;
		mC.row_count = temp.row_count;
		mC.value = temp.value;		
	}
	
	public void changeMatricesAB()
	{
		Matrix mA = getMatrixByName("A");
		Matrix mB = getMatrixByName("B");
		Matrix temp = new Matrix();
		
		temp.col_count = mA.col_count;
		temp.row_count = mA.row_count;
		temp.value = mA.value;
		
		mA.col_count = mB.col_count;
		mA.row_count = mB.row_count;
		mA.value = mB.value;
		
		mB.col_count = temp.col_count;
		mB.row_count = temp.row_count;
		mB.value = temp.value;		
	}
	
	public void AddSumTask(String operandA, String operandB, String AResult, String flags)
	{
		MatrixTask task = new MatrixTask();
		
		task.tasktype = TASK_SUM_MATRICES;
		task.operandnameA = operandA;
		task.operandnameB = operandB;
		task.resultname = AResult;
		task.description = curr_context.getResources().getString(R.string.task_description_sum_matrix) + " " + AResult + " = " + operandA + " + " + operandB;
		task.flags = flags;
		
		// The result slot takes operandA's size, for example 2x3 for a 2x3 A, and its values stay
		// empty until the task is computed.
		Matrix m = getMatrixByName(operandA);
		
		// create resulting matrix
		AddMatrix(AResult, m.row_count, m.col_count, "");
		
		MatrixTasks.add(task);
	}
	
	public void AddDifTask(String operandA, String operandB, String AResult, String flags)
	{
		MatrixTask task = new MatrixTask();
		
		task.tasktype = TASK_DIFF_MATRICES;
		task.operandnameA = operandA;
		task.operandnameB = operandB;
		task.resultname = AResult;
		task.description = curr_context.getResources().getString(R.string.task_description_dif_matrix) + " " + AResult + " = " + operandA + " - " + operandB;
		task.flags = flags;
		
		// Same sizing as the sum task: the difference gets operandA's dimensions.
		Matrix m = getMatrixByName(operandA);
		
		// create resulting matrix
		AddMatrix(AResult, m.row_count, m.col_count, "");
		
		MatrixTasks.add(task);
	}
	
	public void AddMultiplyTask(String operandA, String operandB, String AResult, String flags)
	{
		MatrixTask task = new MatrixTask();
		
		task.tasktype = TASK_MULTIPLY_MATRICES;
		task.operandnameA = operandA;
		task.operandnameB = operandB;
		task.resultname = AResult;
		task.description = curr_context.getResources().getString(R.string.task_description_multiply) + " " + AResult + " = " + operandA + " * " + operandB;
		task.flags = flags;
		
		Matrix m = getMatrixByName(operandA);
		Matrix n = getMatrixByName(operandB);		
		
		// Rows come from the left operand and columns from the right one, so a 2x3 times a 3x4
		// gives a 2x4 result slot.
		int new_row_count = m.row_count;
		int new_col_count = n.col_count;
		
		// create resulting matrix
		AddMatrix(AResult, new_row_count, new_col_count, "");
		
		MatrixTasks.add(task);
	}
	
	public void AddProductWithValueTask(String operandA, String operandB, String AResult, String flags)
	{
		MatrixTask task = new MatrixTask();
		
		task.tasktype = TASK_MULTIPLY_WITH_VALUE;
		task.operandnameA = operandA;
		task.operandnameB = operandB;
		task.resultname = AResult;
		task.description = curr_context.getResources().getString(R.string.task_description_multiply_matrix_with_value) + " " + AResult + " = " + operandA + " * " + operandB;
		task.flags = flags;
		
		// Sizes the result from operandB, not operandA, so the matrix operand of this task is the
		// second one.
		Matrix m = getMatrixByName(operandB);
		
		// create resulting matrix
		AddMatrix(AResult, m.row_count, m.col_count, "");
		
		MatrixTasks.add(task);
	}
	
	public void AddPowerTask(String operandA, String power, String AResult, String flags)
	{
		MatrixTask task = new MatrixTask();
		
		task.tasktype = TASK_POWER_MATRIX;
		task.operandnameA = operandA;
		// The exponent is kept as text in operandnameB.
		task.operandnameB = power;
		task.resultname = AResult;
		task.description = curr_context.getResources().getString(R.string.task_description_power_matrix) + " " + AResult + " = " + operandA + "^" + power;
		task.flags = flags;
		
		// The result slot keeps operandA's size, since a power of a square matrix keeps its
		// dimensions.
		Matrix m = getMatrixByName(operandA);
				
		// create resulting matrix
		AddMatrix(AResult, m.row_count, m.col_count, "");
		
		MatrixTasks.add(task);
	}
	
	public void AddDeterminantTask(String operandA, String flags)
	{
		MatrixTask task = new MatrixTask();
		
		task.tasktype = TASK_DETERMINANT_MATRIX;
		task.operandnameA = operandA;
		task.operandnameB = "";
		// No result slot: the determinant task leaves every matrix untouched and its resultname
		// empty.
		task.resultname = "";
		task.description = curr_context.getResources().getString(R.string.task_description_determinant_matrix) + " " + "det" + operandA;
		task.flags = flags;
		
		MatrixTasks.add(task);
	}
	
	public void AddTransposeTask(String operandA, String AResult)
	{
		MatrixTask task = new MatrixTask();
		
		task.tasktype = TASK_TRANSPOSE_MATRIX;
		task.operandnameA = operandA;
		task.operandnameB = "";
		task.resultname = AResult;
		task.description = curr_context.getResources().getString(R.string.task_description_transpose_matrix) + " " + AResult + " = " + operandA + "\u1D40";
		task.flags = "";
		
		Matrix m = getMatrixByName(operandA);
		
		// Rows and columns swap, so a 2x3 operand gives a 3x2 result slot.
		int new_row_count = m.col_count;
		int new_col_count = m.row_count;
		
		// create resulting matrix
		AddMatrix(AResult, new_row_count, new_col_count, "");
		
		MatrixTasks.add(task);
	}
	
	public void AddSolveSystemTask(String operandA, String flags)
	{
		MatrixTask task = new MatrixTask();
		
		task.tasktype = TASK_SOLVE_SYSTEM;
		task.operandnameA = operandA;
		task.operandnameB = "";
		// Like the determinant task, it names only the operand and changes no slot.
		task.resultname = "";
		task.description = curr_context.getResources().getString(R.string.task_description_system_solve) + " " + operandA;
		task.flags = flags;
		
		MatrixTasks.add(task);
	}
	
	public void clear_and_init()
	{
		MatrixTasks.clear();
		
		// New objects, so references taken from the old slots stop tracking this list.
		matrixA = new Matrix();
		matrixB = new Matrix();
		matrixC = new Matrix();
		
		matrixA.name = "A";
		matrixA.row_count = 0;
		matrixA.col_count = 0;
		matrixA.value = "";
		
		matrixB.name = "B";
		matrixB.row_count = 0;
		matrixB.col_count = 0;
		matrixB.value = "";
		
		matrixC.name = "C";
		matrixC.row_count = 0;
		matrixC.col_count = 0;
		matrixC.value = "";
		
		// Each call resets its slot to 3x3 zeros over the 0x0 values set above and adds the define
		// tasks back at indices 0 to 2, as the edit overload expects.
		AddDefineTask("A");
		AddDefineTask("B");
		AddDefineTask("C");
	}
}
