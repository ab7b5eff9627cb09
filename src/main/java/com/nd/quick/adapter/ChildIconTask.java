package com.nd.quick.adapter;

import com.nd.quick.item.TypedEntry;

/**
 * Runs on the ThreadUtil pool and only hands the captured child data to the adapter's handler
 * thread.
 */
final class ChildIconTask implements Runnable {
    private final String id;
    private final String path;
    private final ViewHolder holder;
    private final String name;
    private final TypedEntry child;
    final SelectedFileAdapter adapter;

    ChildIconTask(SelectedFileAdapter adapter, String id, String path, TypedEntry entry, String name, ViewHolder holder) {
        this.adapter = adapter;
        this.id = id;
        this.path = path;
        this.child = entry;
        this.name = name;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // ImageLoadTask runs on the thread whose looper the handler was created on.
        adapter.handler.post(new ImageLoadTask(this, id, path, child, name, holder));
    }
}
