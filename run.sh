#!/bin/sh
# Starts jalleZo from the bundles that `mvn package` put into target/plugins.
cd "$(dirname "$0")" || exit 1
plugins=$PWD/target/plugins
bundles=
for jar in "$plugins"/*.jar; do
    case "${jar##*/}" in
        org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue ;;
        org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) level=@2:start ;;
        org.eclipse.core.runtime-*) level=@start ;;
        *) level= ;;
    esac
    bundles="$bundles${bundles:+,}reference:file:$jar$level"
done
exec java -Dosgi.bundles="$bundles" -Dosgi.framework="file:$(ls "$plugins"/org.eclipse.osgi-*.jar)" \
    -Dorg.osgi.framework.system.packages.extra=javax.servlet,javax.servlet.http,javax.servlet.jsp,org.apache.commons.beanutils,org.jdom,org.jdom.input \
    -jar "$plugins"/org.eclipse.equinox.launcher-*.jar -configuration "$PWD/target/configuration" -data "$PWD/target/workspace" \
    -application jalleZo.ui.application "$@"
