/*
 * Tests QueueTask, which runs the tasks put into it one after another on a background thread. Each
 * task records its name and the id of the thread it ran on, so one shared id shows one worker ran
 * them in order. A pause long enough to empty the queue shows that a later put starts work again.
 * A task that throws must not stop the tasks queued after it.
 */
package gl.tool.util;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

import org.junit.Test;

public class QueueTaskTest {
	@Test
	public void runsTasksInOrderOneAtATimeAndRestartsWhenIdle() throws Exception {
		final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
		QueueTask queue = new QueueTask();
		for (final String name : new String[] { "a", "b", "c" }) {
			queue.put(() -> {
				ran.add(name + Thread.currentThread().getId());
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
			});
		}
		// Three 20 ms tasks finish well within 400 ms, leaving the queue idle before "d" is put.
		Thread.sleep(400);
		queue.put(() -> ran.add("d"));
		Thread.sleep(200);
		assertEquals(4, ran.size());
		// Names are one character long, so the rest of the first entry is the worker's thread id.
		String worker = ran.get(0).substring(1);
		// a, b and c must show that same id, in put order.
		assertEquals("[a" + worker + ", b" + worker + ", c" + worker + ", d]", ran.toString());
	}

	@Test
	public void aTaskThatThrowsRunsOnceAndTheNextStillRuns() throws Exception {
		final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
		QueueTask queue = new QueueTask();
		queue.put(() -> {
			ran.add("bad");
			throw new IllegalStateException("task failed");
		});
		queue.put(() -> ran.add("good"));
		Thread.sleep(300);
		// The failing task is recorded once and is not retried, and the next task still runs.
		assertEquals("[bad, good]", ran.toString());
	}
}
