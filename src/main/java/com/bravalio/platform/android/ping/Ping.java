/*
 * Measures TCP connect time to a host as a ping and folds repeated attempts into a PingResult with
 * an average delay and a loss rate. The two-string ping resolves the host and starts a
 * non-blocking connect through a Connector thread that drives a Selector. That thread hands each
 * finished or failed Target to a daemon Printer thread, whose call to show appends the delay, or
 * -1, to the static results list and counts down a latch. The caller waits on the latch for up to
 * two seconds, then stops the Connector and the Printer and records any Target still unshown. The
 * static fields results, port and tempIpAddress are rewritten by each call and read by the steps
 * that follow.
 */
package com.bravalio.platform.android.ping;

import android.text.TextUtils;

import com.bravalio.platform.android.utils.XinydUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class Ping {
    /**
     * This is only the starting value of the static port; ping sets the port from the URL, or 80,
     * before any Target is built.
     */
    static int DAYTIME_PORT = 13;

    static private String tempIpAddress = "";

    public static ArrayList<Long> ping(String host, String timeout) throws InterruptedException, IOException {
        //这个host可能是域名也可能是ip
        URL url;
        try {
            url = new URL(host);
        } catch (MalformedURLException e) {
            url = new URL("http://" + host);
        }

        // An empty string means resolution failed, and the raw input is then used as the address
        // to try.
        String ipAddress = Ping.getTargetIP(url.getHost());
        //默认为 80 端口
        String port = String.valueOf(url.getPort());

        // Read later when the PingResult is built, so the reported address is the one from the
        // most recent attempt.
        tempIpAddress = TextUtils.isEmpty(ipAddress) ? host : ipAddress;

        String hosts[] = new String[2]; //第一项为端口，第二项为目标地址
        // URL.getPort returns -1 when the URL names no port, and that case becomes 80.
        hosts[0] = TextUtils.isEmpty(port) || port.equals("-1") ? "80" : port;
        hosts[1] = TextUtils.isEmpty(ipAddress) ? host : ipAddress;

        results = new ArrayList<Long>();

        int start = 0;
        // The port string comes from an int or is 80, so it is all digits. start then becomes 1,
        // leaving hosts[1] as the only address tried.
        if (Pattern.matches("[0-9]+", hosts[0])) {
            // This must be set before a Target is built, because the Target constructor reads this
            // static field.
            Ping.port = Integer.parseInt(hosts[0]);
            start = 1;
        }

        // The latch will be decremented as each host is shown.
        CountDownLatch latch = new CountDownLatch(1);
        // The Printer is a daemon and is started before the Connector so that a finished Target
        // has a consumer.
        Printer p = new Printer();
        p.start();
        Connector c = new Connector(p);
        c.start();

        LinkedList<Target> targets = new LinkedList<Target>();
        for (int i = start; i < hosts.length; i++) {
            Target t = new Target(hosts[i], latch);
            targets.add(t);
            c.add(t);
        }

        //等待2秒
        latch.await(2, TimeUnit.SECONDS);
        // After the latch opens or two seconds pass, shutdown wakes the selector so that run
        // closes it and returns. join waits for that before the leftover Targets are handled.
        c.shutdown();
        c.join();
        // Once its queue is empty the Printer waits, and the interrupt ends its loop.
        p.interrupt();
        for (Target t : targets) {
            // A Target not yet shown either timed out or never reached the Printer. Closing its
            // channel and calling show records -1 for it.
            if (!t.shown) {
                if (t.channel != null) {
                    t.channel.close();
                }
                t.show();
            }
        }

        // With one target, this holds a single value: the delay in milliseconds, or -1.
        return results;
    }

    //根据域名获取ip地址
    public static String getTargetIP(String targetHostname) {
        // Returns the textual address for a name or an IP literal, and an empty string when the
        // name is null or does not resolve.
        if (targetHostname != null) {
            try {
                InetAddress dnsResolved = InetAddress.getByName(targetHostname);
                String ip = dnsResolved.getHostAddress();
                return ip;
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
    
    public static PingResult ping(String url,int times) {
        return ping(url,"80",times);
    }
    
	/**
	 * Runs the single-attempt ping times times and folds the values. For 30, -1, 50, -1 and 40,
	 * failed is 2, the sum of 120 over 3 successes gives 40, and the loss rate is 2/5 = 0.4. The
	 * port string fills the second parameter of the two-string overload, which takes the port from
	 * the URL.
	 */
	public static PingResult ping(String url,String port,int times) {
		// Empty or null input returns null without any network work.
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		ArrayList<Long> mPingResult = new ArrayList<>();
		try {
			for (int i = 0; i < times; i++) {
	            mPingResult.addAll (ping(url,port));
	         }
			long sum = 0;
			int failed = 0;  
			int success = 0;
			Long value = 0L;
			
			for (int i = 0; i <  mPingResult.size(); i++) {
				value = mPingResult.get(i);
				if (value == -1) {
					failed++;
				}else {
					sum += value;
				}
			}
			
			//外部访问出现请求失败
			if (failed == mPingResult.size() && mPingResult.size() != 0) {
				// When every attempt failed, the result has loss rate 1 and delay -1.
				return new PingResult(1, -1, tempIpAddress);
			}
			
			success = mPingResult.size() - failed;
			
			// With no values at all, success is zero and this division throws; the catch below
			// turns that into a null return.
			sum = sum / success;   //平均ping值（不负数）
			// The division is done in double so that 2 out of 5 gives 0.4 rather than integer 0.
			double rate = (double)failed / (double)mPingResult.size();  //丢包率
			
			XinydUtils.logD("avgDelay:" + sum + ",success:" + success + ",failed:" + failed);
			return new PingResult(rate, (int) sum,tempIpAddress);
		} catch (Exception e) {
			XinydUtils.logE(e);
		}
		
		return null;
	 }
	        

    //外部获取ping的列表
    static ArrayList<Long> results = new ArrayList<>();

    //// Asynchronously shows Targets and failures.
    static class Printer extends Thread {
        /**
         * This queue is filled from the Connector and the caller threads and drained by run,
         * guarded by its own monitor.
         */
        LinkedList<Target> pending = new LinkedList<Target>();

        Printer() {
            setName("Printer");
            setDaemon(true);
        }

        void add(Target t) {
            synchronized (pending) {
                pending.add(t);
                pending.notify();
            }
        }

        public void run() {
            try {
                while (true) {
                    Target t = null;
                    synchronized (pending) {
                        // Looping on the size guards against waking with nothing queued.
                        while (pending.size() == 0) {
                            pending.wait();
                        }
                        t = pending.removeFirst();
                    }
                    t.show();
                }
            } catch (InterruptedException e) {
                // An interrupt is the only way out of the endless loop.
                XinydUtils.logE(e);
            }
        }
    }

    //// Asynchronously connects to Targets and completes/fails them.
    static class Connector extends Thread {
        LinkedList<Target> pending = new LinkedList<Target>();
        /**
         * Declared volatile so the selector thread sees the flag set from the caller's thread.
         */
        volatile boolean shutdown = false;
        Printer printer;
        Selector sel;

        Connector(Printer p) throws IOException {
            printer = p;
            sel = Selector.open();
            setName("Connector");
        }

        void add(Target t) {
            SocketChannel sc = null;
            try {
                sc = SocketChannel.open();
                sc.configureBlocking(false);
                // A non-blocking connect returns true only when it completes at once, and then the
                // delay is recorded as 0.
                boolean connected = sc.connect(t.address);
                t.channel = sc;
                t.connectStart = System.currentTimeMillis();
                if (connected) {
                    t.connectFinish = t.connectStart;
                    sc.close();
                    printer.add(t);
                } else {
                    // Registration is left to the selector thread: the Target is queued, and
                    // wakeup makes select return so that processPendingTargets registers it.
                    synchronized (pending) {
                        pending.add(t);
                    }
                    sel.wakeup();
                }
            } catch (Exception e) {
                XinydUtils.logE(e);
                if (sc != null) {
                    try {
                        sc.close();
                    } catch (IOException e2) {
                    }
                }
                // A failure to open or connect still reaches the Printer, so show records -1.
                t.failure = e;
                printer.add(t);
            }
        }

        void processPendingTargets() throws IOException {
            synchronized (pending) {
                while (pending.size() > 0) {
                    Target t = pending.removeFirst();
                    try {
                        // The Target is attached to the key so that processSelectedKeys can get it
                        // back.
                        t.channel.register(sel, SelectionKey.OP_CONNECT, t);
                    } catch (IOException x) {
                        t.channel.close();
                        t.failure = x;
                        printer.add(t);
                    }
                }
            }
        }

        void processSelectedKeys() throws IOException {
            for (Iterator<SelectionKey> i = sel.selectedKeys().iterator(); i.hasNext(); ) {
                SelectionKey sk = i.next();
                // The key must leave the selected set, or the next select reports it again.
                i.remove();
                Target t = (Target) sk.attachment();
                SocketChannel sc = (SocketChannel) sk.channel();
                try {
                    // A false return means the connect is still in progress, so the key stays
                    // registered for a later select.
                    if (sc.finishConnect()) {
                        sk.cancel();
                        t.connectFinish = System.currentTimeMillis();
                        sc.close();
                        printer.add(t);
                    }
                } catch (IOException x) {
                    sc.close();
                    t.failure = x;
                    printer.add(t);
                }
            }
        }

        void shutdown() {
            shutdown = true;
            sel.wakeup();
        }

        public void run() {
            while (true) {
                try {
                    // select blocks until a connect is ready or add or shutdown calls wakeup.
                    if (sel.select() > 0)
                        processSelectedKeys();
                    processPendingTargets();
                    // The flag is checked after each pass, so the loop ends on the first wakeup
                    // after shutdown.
                    if (shutdown) {
                        sel.close();
                        return;
                    }
                } catch (IOException x) {
                    x.printStackTrace();
                }
            }
        }
    }

    // Target --- records the result of a connection attempt
    static class Target {
        InetSocketAddress address;
        SocketChannel channel;
        Exception failure;
        long connectStart;
        /**
         * This stays 0 unless a connect completed, and show uses that to tell a success from a
         * failure or a timeout.
         */
        long connectFinish = 0;
        /**
         * Set by show so the caller can find Targets still unshown after the wait.
         */
        boolean shown = false;
        CountDownLatch latch;

        Target(String host, CountDownLatch latch) {
            try {
                this.latch = latch;
                // The host is resolved again here. On failure the address stays null and failure
                // is set.
                this.address = new InetSocketAddress(InetAddress.getByName(host), port);
            } catch (IOException x) {
                XinydUtils.logE(x);
                failure = x;
            }
        }

        //添加到外部结果中
        void show() {
            String result;
            // results is shared by the Printer and the caller thread, so appends are synchronized
            // on it.
            synchronized (results) {
                if (connectFinish != 0) {
                    // For example, a start of 1000 and a finish of 1035 give 35, which is logged
                    // as 35ms.
                    long delay = connectFinish - connectStart;
                    result = delay + "ms";
                    results.add(delay);
                } else if (failure != null) {
                    result = failure.toString();
                    results.add(Long.valueOf(-1));
                } else {
                    result = "Timed out";
                    results.add(Long.valueOf(-1));
                }

            }

            shown = true;

            // Opens the caller's wait once the Target is recorded.
            latch.countDown();

            XinydUtils.logD("ping result:" + result);
        }

    }

    static int port = DAYTIME_PORT;

}
