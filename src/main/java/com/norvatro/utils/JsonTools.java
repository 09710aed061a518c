package com.norvatro.utils;

import Tools.JsonUtils;

/** 与 Tools.JsonUtils 相同 (getJsonObject 等) */
public class JsonTools extends JsonUtils {
}
