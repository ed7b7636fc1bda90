package com.obnorex.merge.agent.topon;

/**
 * It has no fields or methods, so it holds no state.
 */
class CacheTopOnHalfUtil$5 {
}
