#!/bin/bash
# Builds the server and starts it in an embedded TomEE (ServerLauncher): http://localhost:${1:-8080}/cmx
# The container's own Java EE APIs replace the older ones the code compiles against, as in the tests; the
# container's agent attaches to its own JVM.
set -e
cd "$(dirname "$0")"
mvn -B -q -DskipTests package org.apache.maven.plugins:maven-dependency-plugin:3.6.0:build-classpath \
    -DincludeScope=test -Dmdep.outputFile=target/test-classpath.txt
CP=$(tr ':' '\n' < target/test-classpath.txt | grep -vE '/(ejb-api-3\.0|jms-api-1\.1-rev-1|javax\.servlet-api-4\.0\.1|javax\.transaction-api-1\.3|mail-1\.4\.7|jbossall-client-4\.2\.2\.GA|jsr311-api-1\.0|geronimo-jta_1\.1_spec-1\.1|geronimo-ws-metadata_2\.0_spec-1\.1\.2|geronimo-javamail_1\.4_spec-1\.7\.1|geronimo-activation_1\.1_spec-1\.0\.2|glassfish-corba-omgapi-4\.2\.4)\.jar$' | tr '\n' ':')
# The programs of the database's host (the SQL*Loader stand-in) on the PATH
export PATH="$PWD/stubs/bin:$PATH"
exec java -Djdk.attach.allowAttachSelf=true -cp "target/test-classes:target/classes:$CP" com.torsanor.cmx.server.ServerLauncher "${1:-8080}"
