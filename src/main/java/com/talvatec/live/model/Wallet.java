package com.talvatec.live.model;

/** Gson model; the tree names the type only, so it holds no members yet. */
public class Wallet {
}
