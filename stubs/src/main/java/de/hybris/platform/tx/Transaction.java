/*
 * Stand-in of the commerce platform's transaction: one per thread; begin, commit and rollback only
 * keep its state (the in-memory store has nothing to undo).
 */
package de.hybris.platform.tx;

public class Transaction
{
	private static final ThreadLocal<Transaction> CURRENT = ThreadLocal.withInitial(Transaction::new);

	private int openCount;

	public static Transaction current()
	{
		return CURRENT.get();
	}

	public void begin()
	{
		openCount++;
	}

	public void commit()
	{
		if (openCount > 0)
		{
			openCount--;
		}
	}

	public void rollback()
	{
		openCount = 0;
	}

	public boolean isRunning()
	{
		return openCount > 0;
	}
}
