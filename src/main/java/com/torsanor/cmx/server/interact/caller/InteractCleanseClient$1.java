package com.torsanor.cmx.server.interact.caller;

/*synthetic*/ class InteractCleanseClient$1 {
}
