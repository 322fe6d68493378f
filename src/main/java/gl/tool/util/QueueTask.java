package gl.tool.util;

import java.util.ArrayList;
import java.util.List;

public class QueueTask implements Runnable {

	private boolean isRuning;
	private List<QueueHandle> queues = new ArrayList<>();
	
	public void put(QueueHandle queue) {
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
					if(queues.size() <= 0) {
						break;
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
					queues.remove(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Cleared on exit so the next put starts a new worker.
		isRuning = false;
	}
	
	public interface QueueHandle {
		public void run();
	}
}
