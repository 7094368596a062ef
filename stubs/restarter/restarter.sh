#!/bin/sh
# Stands in for the product's service restarter, which the nodes run from the command line that
# RestarterConfig.xml gives (Restarter, RestarterCommands):
#   restarter.sh <service> <status file> <app library> <mstrexec> <working folder> [0 1]
# Started: waits until the process that started it has ended (the node, or the framework updater),
# then starts the node again from the working folder as README does: <mstrexec> (run.sh) with the
# node's main class and the working folder, the app library (the node's plugins folder) on EXTRA_CP;
# the started process id goes into the status file.
# With "0" "1": ends the node that started it.
asker=$PPID
if [ "$6" = 0 ] && [ "$7" = 1 ]; then
	kill "$asker"
	exit
fi
case "$1" in
	MHealthAgent) main=com.ralrerix.tools.mcdgnstc.baseobjects.DiagnosticsSystemNode ;;
	HealthAgent) main=com.ralrerix.tools.mcdgnstc.baseobjects.DiagnosticsAgent ;;
	*) echo "Unknown service: $1" >&2; exit 1 ;;
esac
(
	# an ended process that nobody has reaped yet (state Z) counts as ended
	while [ -e "/proc/$asker" ] && ! grep -q '^State:.Z' "/proc/$asker/status" 2>/dev/null; do sleep 1; done
	cd "$5" || exit 1
	EXTRA_CP="$3" "$4" "$main" "$5" &
	echo $! > "$2"
) </dev/null >/dev/null 2>&1 &
