/*
 * Stand-in of the commerce platform's transaction: one per thread; begin and commit nest by a
 * count. While it runs, the model service registers how to undo each save and remove; commit of
 * the outermost begin keeps the changes, rollback undoes them, last first.
 */
package de.hybris.platform.tx;

import java.util.ArrayDeque;
import java.util.Deque;

public class Transaction
{
	private static final ThreadLocal<Transaction> CURRENT = ThreadLocal.withInitial(Transaction::new);

	private int openCount;
	private final Deque<Runnable> undoSteps = new ArrayDeque<>();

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
		if (openCount == 0)
		{
			undoSteps.clear();
		}
	}

	public void rollback()
	{
		openCount = 0;
		while (!undoSteps.isEmpty())
		{
			undoSteps.pop().run();
		}
	}

	/** Keeps a step that undoes a change, while the transaction runs. */
	public void addUndoStep(final Runnable step)
	{
		if (openCount > 0)
		{
			undoSteps.push(step);
		}
	}
}
