#!/bin/bash
# Starts the app under Robolectric: bash start.sh [ActivityClass] [key=value ...]
# With no argument the launcher activity from the manifest starts; an activity class (full name, or
# relative to com.welrania.coinshot, e.g. view.language.ChooseLanguageActivity) starts that screen with
# the given intent extras. Prints the activity showing and the text on its screen.
cd "$(dirname "$0")"
act=${1:-}; shift || true
extras=$(IFS=,; echo "$*")
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  "-Dstart.activity=$act" "-Dstart.extras=$extras" >target/start.log 2>&1
rc=$?
out=target/surefire-reports/com.welrania.coinshot.AppStart-output.txt
if [ -f "$out" ]; then sed -n '/^=== activity/,$p' "$out"; fi
[ $rc = 0 ] || { tail -40 target/start.log; exit $rc; }
