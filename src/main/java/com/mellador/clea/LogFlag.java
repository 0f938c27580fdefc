/*
 * Eight named logging flags, each a plain constant with no fields or behaviour.
 */
package com.mellador.clea;

public enum LogFlag {

  REQUESTS,

  INCLUDE_ACCESS_TOKENS,

  INCLUDE_RAW_RESPONSES,

  CACHE,

  APP_EVENTS,

  DEVELOPER_ERRORS,

  GRAPH_API_DEBUG_WARNING,

  GRAPH_API_DEBUG_INFO,

}
