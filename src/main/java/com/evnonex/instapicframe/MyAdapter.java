package com.evnonex.instapicframe;

/**
 * The type of CrossPromoMainActivity's myAdapter field, which nothing assigns or uses.
 */
public class MyAdapter {
}
