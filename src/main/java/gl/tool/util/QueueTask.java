package gl.tool.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QueueTask implements Runnable {

	private boolean isRuning;
	private List<QueueHandle> queues = Collections.synchronizedList(new ArrayList<QueueHandle>());
	
	public synchronized void put(QueueHandle queue) {
		queues.add(queue);
		if(!isRuning) {
			// mark as running before the worker starts so a second put does not start another worker
			isRuning = true;
			new Thread(this).start();
		}
	}
	
	@Override
	public void run() {
		isRuning = true;
		while (true) {
			if(queues.size() <= 0) {
				// wait briefly for new tasks before the worker exits
				try {
					Thread.sleep(100);
					// Decided under the same lock as put, so a task added now still finds a worker.
					synchronized (this) {
						if(queues.size() <= 0) {
							// Cleared on exit so the next put starts a new worker.
							isRuning = false;
							break;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else {
				try {
					// The task stays at the head while it runs, so the queue never looks empty
					// mid-task.
					QueueHandle q = queues.get(0);
					q.run();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// A task that throws is dropped too, so the tasks after it still run.
					queues.remove(0);
				}
			}
		}
	}
	
	public interface QueueHandle {
		public void run();
	}
}
