#!/bin/sh
# Stand-in for a web browser, for machines without one (see README): it opens nothing and
# records the URL it is asked to open, one per line, in the file given as first argument.
# Use: java -Dt4l.browser="sh stubs/browser.sh /tmp/urls.txt" ...
echo "$2" >> "$1"
