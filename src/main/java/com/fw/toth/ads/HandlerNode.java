package com.fw.toth.ads;

/**
 * One link of a HandlerChain: the handler it holds and its neighbours.
 */
class HandlerNode {
    final AdLoader<?> owner;
    Object handler;
    HandlerNode prev;
    HandlerNode next;

    HandlerNode(AdLoader<?> owner) {
        this.owner = owner;
    }
}
