// Stand-in for Qiyu's image loader hook (com.qiyukf.unicorn.api.UnicornImageLoader): the stand-in's
// service screen shows text only and asks the loader for nothing.
package com.qiyukf.unicorn.api;

public interface UnicornImageLoader {
}
