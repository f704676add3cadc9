/*
 * Adds no fields; its constructor only supplies "0010" to InObject.
 */
package jp.co.seltador.menuranking.command.model;

public class InGetUmasoCount extends InObject
{
	public InGetUmasoCount()
	{
		super("0010");
	}

}

// End of file
