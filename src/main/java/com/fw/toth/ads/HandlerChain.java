/*
 * Keeps handlers in a doubly linked list in insertion order and sends a context through them in
 * two directions. The pre-response pass walks from tail to head and the response pass from head to
 * tail, and each pass calls only handlers of its own interface.
 */
package com.fw.toth.ads;

import com.fw.toth.ads.handler.PreResponseHandler;
import com.fw.toth.ads.handler.ResponseHandler;
import com.fw.toth.model.BusinessDataContext;

@SuppressWarnings({"unchecked", "rawtypes"})
public class HandlerChain {

    private HandlerNode head;

    private HandlerNode tail;
    final AdLoader owner;

    public HandlerChain(AdLoader owner) {
        this.owner = owner;
    }

    void dispatchReverse(BusinessDataContext ctx) {
        if (ctx != null) {
            for (HandlerNode p = tail; p != null; p = p.prev) {
                if (p.handler instanceof PreResponseHandler) {
                    ((PreResponseHandler) p.handler).onPreResponse(ctx);
                }
            }
        }
    }

    final void dispatchForward(BusinessDataContext ctx) {
        for (HandlerNode p = head; p != null; p = p.next) {
            if (p.handler instanceof ResponseHandler) {
                ((ResponseHandler) p.handler).onResponse(ctx);
            }
        }
    }

    // Appends the handler at the tail and returns this for chaining. A null handler still gets a
    // node but is never called, since instanceof is false for null.
    public HandlerChain addHandler(Object handler) {
        HandlerNode node = new HandlerNode(owner);
        node.handler = handler;
        node.prev = tail;
        if (head == null) {
            head = node;
        }
        if (tail != null) {
            tail.next = node;
        }
        tail = node;
        return this;
    }
}
