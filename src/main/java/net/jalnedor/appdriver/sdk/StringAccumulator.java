package net.jalnedor.appdriver.sdk;

/**
 * String accumulator.
 */
public class StringAccumulator {
	
	/** The buffer. */
	private StringBuffer	buffer	= null;
	
	/** The count. */
	private int				count	= 0;

	/**
	 * Instantiates a new string accumulator.
	 */
	public StringAccumulator(){
		this.buffer = new StringBuffer();
	}
	
	/**
	 * Gets the count.
	 * 
	 * @return the count
	 */
	public int getCount(){
		return this.count;
	}
	
	/**
	 * Append.
	 * 
	 * @param str the str
	 */
	public void append(String str){
		// Null is skipped and not counted, so count is the number of non-null appends.
		if(str!=null){
			count++;
			this.buffer.append(str);
		}
	}
	
	/**
	 * Gets the text.
	 * 
	 * @return the text
	 */
	public String getText(){
		return this.buffer.toString();
	}
	
	/**
	 * Clear.
	 */
	public void clear(){
		// The buffer is never null once constructed; clearing it keeps the same buffer for reuse.
		if(this.buffer!=null){
			this.buffer.delete(0, this.buffer.length());
		}
		this.count  = 0;
		
	}
}
