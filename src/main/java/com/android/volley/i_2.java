package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class i_2 {

	/**
	 * Used for generating monotonically-increasing sequence numbers for requests. 
	 * 采用类似方法生成一系列递增的序列号给请求。
	 */
	private final AtomicInteger a = new AtomicInteger();

	/**
	 * The set of all requests added to this queue and not yet finished.
	 */
	private final Set<Request> b = new HashSet<Request>();
	
	/** The queue handed to the cache dispatcher. */
	private final PriorityBlockingQueue<Request> c = new PriorityBlockingQueue<Request>();
	
	/** The queue handed to the network dispatchers. */
	private final PriorityBlockingQueue<Request> d = new PriorityBlockingQueue<Request>();

	/** Listeners iterated when a request is finished. */
	private final List j = new ArrayList();

	/** Listeners iterated for each request event. */
	private final List k = new ArrayList();

	/** Shared by the cache dispatcher and the network dispatchers. */
	private final a_2 e;
	
	/** Used by the network dispatchers. */
	private final f_2 f;

	/** The network dispatchers. 网络发送器*/
	private final g_2[] h;

	/** Passed to every dispatcher. */
	private final k_2 g;

	/** The cache dispatcher. 缓存发送器*/
	private com.android.volley.b_2 i;

	/**
	 * Creates the worker pool. Processing will not begin until {@link #i()} is called.
	 * 创建一个工作池。在执行i()方法之前，是不会开始做任何事情的
	 * @param threadPoolSize Number of network dispatcher threads to create 网络分发线程
	 */
	public i_2(a_2 cache, f_2 network, int threadPoolSize, k_2 delivery) {
		e = cache;
		f = network;
		// The array size fixes how many network dispatchers i() creates. A size of 0 creates none,
		// and a negative size throws NegativeArraySizeException.
		h = new g_2[threadPoolSize];
		g = delivery;
	}

	/**
	 * Creates the worker pool with a delivery bound to the main looper.
	 * @param threadPoolSize Number of network dispatcher threads to create
	 */
	public i_2(a_2 cache, f_2 network, int threadPoolSize) {
		this(cache, network, threadPoolSize,
				new d_2(new Handler(Looper.getMainLooper())));
	}

	/**
	 * Creates the worker pool with four network dispatcher threads.
	 */
	public i_2(a_2 cache, f_2 network) {
		this(cache, network, 4);
	}

	/** 
	 * Starts the dispatchers in this queue, stopping any previously started ones first.
	 */
	public void i() {
		j();  // Make sure any currently running dispatchers are stopped.
		// Create the cache dispatcher and start it.
		// 创建并启动缓存分排器
		i = new com.android.volley.b_2(c, d, e, g);
		i.start();

		// Create network dispatchers (and corresponding threads) up to the pool size.
		// 创建网络分发器
		for (int index = 0; index < h.length; index++) {
			g_2 networkDispatcher = new g_2(d, f,
					e, g);
			h[index] = networkDispatcher;
			networkDispatcher.start();
		}
	}

	/**
	 * Stops the cache and network dispatchers.
	 * 停止缓存和网络的分发器。
	 */
	public void j() {
		// Reads i into a local once, so the null check and the call use the same reference.
		// Stopping leaves i and the entries of h in place until i() replaces them.
		com.android.volley.b_2 cacheDispatcher = i;
		if (cacheDispatcher != null) {
			cacheDispatcher.d();
		}
		for (int index = 0; index < h.length; index++) {
			if (h[index] != null) {
				h[index].e();
			}
		}
	}

	/**
	 * Gets a sequence number.
	 */
	public int f() {
		// Pre-increment, so the first number is 1. After Integer.MAX_VALUE calls the value wraps
		// to negative.
		return a.incrementAndGet();
	}

	/**
	 * Calls e() on every current request for which the given filter applies.
	 * @param filter The filtering function to use
	 */
	public void c(b_2 filter) {
		// Iteration holds the lock on b, so a() and e() wait to add or remove until the filter
		// pass ends. Without the lock, iterating the HashSet could throw
		// ConcurrentModificationException.
		synchronized (b) {
			for (Request request : b) {
				if (filter.a(request)) {
					request.e();
				}
			}
		}
	}

	/**
	 * Applies {@link #c(b_2)} to every request whose z() is the given tag. Tag must be
	 * non-null and equality is by identity.
	 */
	public void d(final Object tag) {
		if (tag == null) {
			throw new IllegalArgumentException("Cannot cancelAll with a null tag");
		}
		c(new b_2() {
			@Override
			public boolean a(Request request) {
				return request.z() == tag;
			}
		});
	}

	/**
	 * Adds a Request to the dispatch queue.
	 * 添加请求到发送请求队列中。
	 * @param request The request to service
	 * @return The passed-in request
	 */
	public Request a(Request request) {
		// The request is recorded in b and numbered before b() queues it, so a dispatcher never
		// takes a request that is unrecorded or unnumbered.
		request.N(this);
		synchronized (b) {
			b.add(request);
		}

		request.P(f());
		request.d("add-to-queue");

		// Event 0 is reported on add; e() reports event 5 when the request finishes.
		g(request, 0);
		b(request);
		return request;
	}

	/**
	 * Requests for which R() is false skip the cache queue and go straight to the network queue.
	 */
	void b(Request request) {

		if (!request.R()) {
            h(request);
            return;
        }

		c.add(request);
	}

	/**
	 * Removes the request from the set of current requests and notifies the listeners.
	 */
	void e(Request request) {
		// 清除当前处理请求的集合
		synchronized (b) {
			// Guarded by the same lock as in a() and c(), since HashSet is not thread-safe.
			b.remove(request);
		}
		synchronized (j) {
			Iterator iterator = j.iterator();
			if (iterator.hasNext()) {
				android.support.v4.media.a_2.a(iterator.next());
				throw null;
			}
		}
		// Event 5 is reported only after the request has left b.
		g(request, 5);
	}

	void g(Request request, int event) {
        // Listeners in k are read under their own lock, separate from the lock on b.
        synchronized (k) {
            Iterator iterator = k.iterator();
            if (iterator.hasNext()) {
                android.support.v4.media.a_2.a(iterator.next());
                throw null;
            }
        }
    }

    void h(Request request) {
        d.add(request);
    }

	/**
	 * A simple predicate or filter interface for Requests, for use by {@link #c(b_2)}.
	 * Request的过滤接口
	 */
	public interface b_2 {
		boolean a(Request request);
	}
}
