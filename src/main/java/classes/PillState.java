package classes;

public class PillState {

	/*
	 * 28 day period is default
	 */
		
	public static final int size2nd = 28;

	private int[][] stateArray; // Par:[pill colour] Par:[day of week] Val:[0]
								// or [1] the second is dynamically defined
	
	public PillState(){
		
	}
	public PillState(int size){
		// Builds a size × 28 grid with every cell zero, so size 3 gives 3 rows of 28 days.
		setStateArray(new int[size][size2nd]);
	}
	public int[][] stringToStateArray(String currentColomn, int id, int size){
		int[][] a = new int[size][currentColomn.length()]; // Declaring instance of the state array
		// Only the row at id modulo size is filled, and the other rows stay zero. For example, id
		// 5 with size 3 fills row 2.
		int IDModded = id%size;
		for (int i = 0; i<currentColomn.length();i++){
			 String s =Character.toString(currentColomn.charAt(i));
			 // Each character must be a single digit, or parseInt throws NumberFormatException.
			 a[IDModded][i] = Integer.parseInt(s);}
		
		return a;
	}
	public void setPillStateElement(int row, int col, int colorValue){
		stateArray[row][col] = colorValue;
	}

	public int[][] setPillState2ndDimension(int id, String colomn, int size){

		int[][] a = new int[size][colomn.length()];
		
		
		// Reads every character of colomn, one digit per day, so id must be below size.
		for (int i = 0; i<colomn.length();i++){
			 String s =Character.toString(colomn.charAt(i));
			 a[id][i] = Integer.parseInt(s);
		}
		 return a;
	
	}
	
	// Accessors and mutators
	public int[][] getStateArray() {
		return stateArray;
	}

	public void setStateArray(int[][] stateArray) {
		this.stateArray = stateArray;
	}
}//PillState Class
