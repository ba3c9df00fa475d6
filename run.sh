#!/usr/bin/env bash
# Starts the app: runs the stub server (stubs/server.js), boots the app under Robolectric and
# performs the given steps, printing each screen's texts and writing a PNG of it to run-out/.
#   ./run.sh                                   the launcher
#   ./run.sh 'tap:Knowledge search' 'type:safety' enter 'scroll:end'
#   ./run.sh 'open:ui.activity.SearchKnowledgeActivity' 'type:   ' enter
# Steps: open:Class key=value..., tap:Text, tap:@id/name[#n], type:Text, type:@id/name=Text, enter,
# back, scroll:end, swipe:Text, swipe-right:Text, camera, js:[interface.]method [arg]. PORT (default 8360) is the stub's port; RUN=RnBridgeExample
# runs the React Native bridge example (README) instead of AppRun.
# Course player: player:PLAN/SOLUTION/COURSE/NODE, wait:SECONDS, network:off|on.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8360}
mkdir -p target run-out
rm -f run-out/*.png
node stubs/server.js "$port" > target/stub.log 2>&1 &
stub=$!
trap 'kill $stub 2>/dev/null' EXIT
printf '%s\n' "$@" > target/run-args.txt
mvn -B -q test -Dtest="${RUN:-AppRun}" -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
  -Drun.args="$PWD/target/run-args.txt" -Drun.out="$PWD/run-out" -Drun.server="http://localhost:$port/" \
  -Dsurefire.useFile=false -DredirectTestOutputToFile=false 2>&1 | grep -vE '^\[(INFO|WARNING)\]|^WARNING' || true
