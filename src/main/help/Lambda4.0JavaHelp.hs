<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- The client's JavaHelp help set: F1 and Help > Contents open it (HelpAdapter, JavaHelp),
     served by the document web server from the help folder of the runtime home. -->
<helpset version="2.0">
    <title>Lambda Help</title>
    <maps>
        <homeID>MainWindow</homeID>
        <mapref location="map.jhm"/>
    </maps>
    <view>
        <name>TOC</name>
        <label>Contents</label>
        <type>javax.help.TOCView</type>
        <data>toc.xml</data>
    </view>
</helpset>
