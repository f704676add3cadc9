/*
 * Adds no fields; its constructor only supplies "0008" to InObject.
 */
package jp.co.seltador.menuranking.command.model;

public class InGetUnreadMessageCount extends InObject
{
	public InGetUnreadMessageCount()
	{
		super("0008");
	}

}

// End of file
